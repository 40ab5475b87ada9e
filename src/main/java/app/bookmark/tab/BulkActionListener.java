/*
 * Handles a click for an IconGridFragment. With more than one item selected and a multi-select
 * anchor active, it closes the multi-select menu and hands the anchor and the selection to
 * MainActivity's multi-select dialog. Otherwise it only shows a toast.
 */
package app.bookmark.tab;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

public class BulkActionListener implements View.OnClickListener {
    private final IconGridFragment fragment;

    public BulkActionListener(IconGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        Context context;

        int resId;

        if (fragment.selectedIds.size() > 1 && fragment.multiSelectActive) {

            ((MainActivity) fragment.context).multiMenuOpen = false;

            fragment.manageMode = false;

            fragment.contentLayout.removeView(fragment.multiMenuLayout);

            ((MainActivity) fragment.context).showMultiSelectDialog(fragment.anchorId, fragment.selectedIds);

            return;
        }

        // More than one selection but no active anchor shows bmf_2, and zero or one selection
        // shows bmf_3; for example, three selected after the anchor was deselected gives bmf_2.
        if (fragment.selectedIds.size() > 1) {

            context = fragment.context;

            resId = R.string.bmf_2;

        } else {

            context = fragment.context;

            resId = R.string.bmf_3;
        }

        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);

        toast.show();

    }
}
