/*
 * Writes the checked state of a compound button into the "remove_from_import_list" preference. It
 * writes only while the button is pressed, so a checked change made from code, such as a
 * setChecked call, leaves the preference as it was.
 */
package app.bookmark.dialog3;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class RemoveFlagListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences prefs;

    public RemoveFlagListener(ImportDialog importDialog, SharedPreferences prefs) {
        this.prefs = prefs;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            SharedPreferences.Editor e;
            if (isChecked) {
                e = prefs.edit();
                e.putBoolean("remove_from_import_list", true);
            } else {
                e = prefs.edit();
                e.putBoolean("remove_from_import_list", false);
            }
            e.apply();
        }
    }
}
