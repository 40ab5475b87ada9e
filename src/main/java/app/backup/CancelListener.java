/*
 * Click handler that only closes the yes/no dialog it was given, so a tap on cancel leaves
 * everything else unchanged.
 */
package app.backup;

import android.view.View;

import app.bookmark.dialog2.YesNoDialog;

import com.galralor.s_bookmark.DrawerMenu.BackupRestoreActivity;

public class CancelListener implements View.OnClickListener{

    public final YesNoDialog dialog;

    public CancelListener(BackupRestoreActivity activity, YesNoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
