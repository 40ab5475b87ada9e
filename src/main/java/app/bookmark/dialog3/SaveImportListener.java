/*
 * Saves the confirmed items as two columns of icons split at splitIndex. In mode 1 it then records
 * the saved count as the next quick-select size and prunes the lists when the remove flag is set.
 * Finally it reloads the page, closes both dialogs and confirms with a toast.
 */
package app.bookmark.dialog3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.bookmark.dialog2.YesNoCheckDialog;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class SaveImportListener implements View.OnClickListener {
    public final ImportDialog dialog;
    public final ArrayList titles;
    public final ArrayList urls;
    public final int splitIndex;
    public final SharedPreferences prefs;
    public final YesNoCheckDialog confirmDialog;
    public SaveImportListener(ImportDialog dialog, ArrayList titles, ArrayList urls, int splitIndex, SharedPreferences prefs, YesNoCheckDialog confirmDialog) {
        super();
        this.dialog = dialog;
        this.titles = titles;
        this.urls = urls;
        this.splitIndex = splitIndex;
        this.prefs = prefs;
        this.confirmDialog = confirmDialog;
    }
    @Override
    public void onClick(View view) {
        // With splitIndex 6, the first six items fill the left column and any later ones restart
        // at the top of the right column.
        ImportDialog.saveIcons(dialog, titles, urls, 0, splitIndex);
        if (dialog.importMode == 1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("last_selected_import_items", titles.size());
            editor.apply();
            ImportDialog.removeSelectedItems(dialog);
        }
        ((MainActivity) dialog.context).reloadFragment();
        confirmDialog.dismiss();
        // ImportDialog is dismissed only after pruning, so its onDismiss persists the shortened
        // lists.
        dialog.dismiss();
        Toast.makeText(dialog.context, R.string.ab_27, Toast.LENGTH_SHORT).show();

    }
}
