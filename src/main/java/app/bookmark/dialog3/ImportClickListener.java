/*
 * Handles the confirming click of an import. It passes the stored titles, urls and split index to
 * ImportDialog.saveIcons. When the import dialog's importMode is 1, it also records how many
 * titles were imported and removes the selected items from that dialog. It then reloads the
 * hosting MainActivity's fragment, closes both dialogs and shows a toast.
 */
package app.bookmark.dialog3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.bookmark.dialog2.YesNoCheckDialog;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class ImportClickListener implements View.OnClickListener {
    public final ArrayList titles;
    public final ArrayList urls;
    public final int splitIndex;

    public final ImportDialog importDialog;
    public final SharedPreferences prefs;
    public final YesNoCheckDialog confirmDialog;

    /**
     * The lists are kept by reference, so any change made to them before the click is what
     * saveIcons receives.
     */
    public ImportClickListener(ImportDialog importDialog, ArrayList titles, ArrayList urls, int splitIndex,
                               SharedPreferences prefs, YesNoCheckDialog confirmDialog) {
        this.importDialog = importDialog;
        this.titles = titles;
        this.urls = urls;
        this.splitIndex = splitIndex;
        this.prefs = prefs;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        ImportDialog.saveIcons(importDialog, titles, urls, 2, splitIndex);

        if (importDialog.importMode == 1) {
            SharedPreferences.Editor e = prefs.edit();
            // The stored count is the number of titles, not of urls, so both lists are expected to
            // be the same length.
            e.putInt("last_selected_import_items", titles.size());
            e.apply();
            ImportDialog.removeSelectedItems(importDialog);
        }

        ((MainActivity) importDialog.context).reloadFragment();

        confirmDialog.dismiss();
        importDialog.dismiss();

        Toast.makeText(importDialog.context, R.string.ab_27, Toast.LENGTH_SHORT).show();
    }
}
