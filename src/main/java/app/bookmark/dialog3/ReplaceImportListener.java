/*
 * Saves the confirmed items as one left-hand column of icons, using columnMode 1, so splitIndex
 * has no effect. In mode 1 it then records how many items were saved and prunes them from the
 * import lists when the flag is set. After that it reloads the page, closes the confirmation and
 * import dialogs and shows a toast.
 */
package app.bookmark.dialog3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.bookmark.dialog2.YesNoCheckDialog;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class ReplaceImportListener implements View.OnClickListener {
    public final ImportDialog dialog;
    public final ArrayList titles;
    public final ArrayList urls;
    public final int splitIndex;
    public final SharedPreferences prefs;
    public final YesNoCheckDialog confirmDialog;

    public ReplaceImportListener(ImportDialog dialog, ArrayList chosenTitles, ArrayList chosenURLs, int splitIndex, SharedPreferences prefs, YesNoCheckDialog confirmDialog) {
        super();
        this.dialog = dialog;
        this.titles = chosenTitles;
        this.urls = chosenURLs;
        this.splitIndex = splitIndex;
        this.prefs = prefs;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        ImportDialog.saveIcons(dialog, titles, urls, 1, splitIndex);
        if (dialog.importMode == 1) {
            SharedPreferences.Editor editor = prefs.edit();
            // titles.size() becomes the default count for the import dialog's quick-select button.
            editor.putInt("last_selected_import_items", titles.size());
            editor.apply();
            // Runs before dialog.dismiss so the list save in onDismiss already sees the removals.
            ImportDialog.removeSelectedItems(dialog);
        }
        ((MainActivity) dialog.context).reloadFragment();
        confirmDialog.dismiss();
        dialog.dismiss();
        Toast.makeText(dialog.context, R.string.ab_27, Toast.LENGTH_SHORT).show();
    }
}
