package app.bookmark.dialog3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.bookmark.dialog2.YesNoCheckDialog;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

/**
 * OK handler for the import confirmation. It saves the chosen icons, may trim the import list,
 * then reloads the screen and closes both dialogs.
 */
public class ImportClickListener implements View.OnClickListener {
    public final ArrayList titles;
    public final ArrayList urls;
    public final int splitIndex;

    public final ImportDialog helper;
    public final SharedPreferences prefs;
    public final YesNoCheckDialog dialog;

    public ImportClickListener(ImportDialog helper, ArrayList titles, ArrayList urls, int splitIndex,
                               SharedPreferences prefs, YesNoCheckDialog dialog) {
        this.helper = helper;
        this.titles = titles;
        this.urls = urls;
        this.splitIndex = splitIndex;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Icons are saved first, so the later steps see the imported data.
        ImportDialog.saveIcons(helper, titles, urls, 2, splitIndex);

        // In import mode 1, the count of imported items is stored and the selected items are
        // removed from the import list.
        if (helper.importMode == 1) {
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("last_selected_import_items", titles.size());
            e.apply();
            ImportDialog.removeSelectedItems(helper);
        }

        ((MainActivity) helper.context).reloadFragment();

        dialog.dismiss();
        helper.dismiss();

        Toast.makeText(helper.context, R.string.ab_27, Toast.LENGTH_SHORT).show();
    }
}
