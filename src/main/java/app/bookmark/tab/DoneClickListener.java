/*
 * On click, clears MainActivity's shareMode flag, calls its exitShareMode and then shows the
 * fragment's main menu, in that order.
 */
package app.bookmark.tab;

import android.view.View;

import com.galralor.s_bookmark.MainActivity;

public class DoneClickListener implements View.OnClickListener {
    private final IconGridFragment fragment;

    public DoneClickListener(IconGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        ((MainActivity) fragment.context).shareMode = false;

        ((MainActivity) fragment.context).exitShareMode();

        fragment.showMainMenu();
    }
}
