/*
 * Copies the checkbox state into the remove_from_import_list preference, which removeSelectedItems
 * reads when icons are saved.
 */
package app.bookmark.dialog3;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class RemoveFromListListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences prefs;
    public RemoveFromListListener(ImportDialog importDialog, SharedPreferences prefs) {
        super();
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only changes made by pressing the box are stored; a change made from code, with the
        // button not pressed, leaves the preference as it was.
        if (compoundButton.isPressed()) {
            if (b == true) {
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putBoolean("remove_from_import_list", true);
                editor1.apply();
            } else {
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putBoolean("remove_from_import_list", false);
                editor1.apply();
            }
        }
    }
}
