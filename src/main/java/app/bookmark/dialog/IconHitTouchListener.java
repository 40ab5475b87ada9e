package app.bookmark.dialog;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import app.bookmark.tab.BookmarkDatabase;

/**
 * Serves "copy style from another icon": while the copy menu is open (subMenuOpen), lifting the
 * finger picks the topmost icon of the tab under it and copies its style onto the edited icon.
 * Otherwise the touch passes on.
 */
public class IconHitTouchListener implements View.OnTouchListener {
    public final EditIconDialog fragment;

    public IconHitTouchListener(EditIconDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With the copy menu closed, returning false lets the touch reach other listeners.
        if (!fragment.subMenuOpen) return false;

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            int hitId = -1;     // -1 makes loadIcon show the not-found message

            // Icons are drawn in Arrange_order, so the last one hit is the one on top. Stored Y
            // values get the correction offset, as the row snaps do.
            BookmarkDatabase db = BookmarkDatabase.getInstance(fragment.context);
            Cursor cursor = db.queryAllWhereOrderedAsc("icon_table", "TabID", fragment.tabId, "Arrange_order");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                // The edited icon is skipped only in bedMode 2; in other modes no row is excluded.
                if (fragment.bedMode == 2 && id == fragment.iconId) {
                    continue;   // Skip the icon being edited
                }
                float left = cursor.getFloat(cursor.getColumnIndex("Cor_X"));
                float top = cursor.getFloat(cursor.getColumnIndex("Cor_Y")) + fragment.baseOffset;
                int width = cursor.getInt(cursor.getColumnIndex("Size_H"));
                int height = cursor.getInt(cursor.getColumnIndex("Size_V"));
                // Edges count as inside, and a later row overwrites an earlier hit, so overlapping
                // icons resolve to the topmost.
                if (x >= left && x <= left + width && y >= top && y <= top + height) {
                    hitId = id;
                }
            }
            cursor.close();

            fragment.loadIcon(hitId);
        }
        // Every event is consumed while the menu is open, so the icons beneath do not react to the
        // pick.
        return true;
    }
}
