/*
 * On click, when at least one item is selected, leaves share mode, removes the multi-select menu
 * layout, shares the selected items and returns to the main menu; with nothing selected the click
 * does nothing.
 */
package app.bookmark.tab;

import android.view.View;

import com.galralor.s_bookmark.MainActivity;

public class ClearSelectionListener implements  View.OnClickListener {

    private final IconGridFragment fragment;

    public ClearSelectionListener(IconGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        if (fragment.selectedIds.size() > 0) {

            ((MainActivity) fragment.context).shareMode = false;

            fragment.contentLayout.removeView(fragment.multiMenuLayout);

            fragment.shareSelectedItems();

            fragment.showMainMenu();

        }
    }
}
