/*
 * On click, replaces the selection with every icon id stored for the current tab, dims those icons
 * and shows the new count.
 */
package app.bookmark.tab;

import android.database.Cursor;
import android.view.View;

import com.galralor.s_bookmark.MainActivity;

public class ReloadTabListener implements  View.OnClickListener {
    private final IconGridFragment fragment;

    public ReloadTabListener(IconGridFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {

        fragment.selectedIds.clear();

        // Rows of icon_table whose TabID equals the current page id; only the ID column is read.
        Cursor idCursor = fragment.database.queryColumnWhere("icon_table", "TabID", ((MainActivity) fragment.context).getCurrentPageId(), "ID");

        while(idCursor.moveToNext()) {

            Integer id = idCursor.getInt(0);
            fragment.selectedIds.add(id);
        }

        idCursor.close();

        fragment.dimItems(fragment.selectedIds);

        fragment.selectedCountView.setText(String.valueOf(fragment.selectedIds.size()));

    }
}
