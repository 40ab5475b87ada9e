/*
 * Selects every icon of the current tab against the anchor. Without an active multi-select anchor
 * it only shows the bmf_2 toast. Otherwise it rebuilds selectedIds from the icon_table rows for
 * the current page, highlights them against anchorId and updates the count.
 */
package app.bookmark.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

public class SelectionReloadListener implements  View.OnClickListener {
    private final IconGridFragment fragment;

    public SelectionReloadListener(IconGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        Context context;
        int resId;

        if (!fragment.multiSelectActive) {

            context = fragment.context;

            resId = R.string.bmf_2;

            Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);

            toast.show();

        } else {

            // Clearing first makes the result exactly the tab's current ids, whatever was selected
            // before.
            fragment.selectedIds.clear();

            Cursor idCursor = fragment.database.queryColumnWhere("icon_table", "TabID", ((MainActivity) fragment.context).getCurrentPageId(), "ID");

            while (idCursor.moveToNext()) {

                Integer id = idCursor.getInt(0);
                fragment.selectedIds.add(id);
            }

            idCursor.close();

            // Unlike ReloadTabListener, which dims the ids, this passes the anchor to
            // highlightItems.
            fragment.highlightItems(fragment.anchorId, fragment.selectedIds);

            fragment.selectedCountView.setText(String.valueOf(fragment.selectedIds.size()));

        }
    }
}
