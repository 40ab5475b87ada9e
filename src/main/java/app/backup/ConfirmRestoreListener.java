/*
 * Click handler for the restore confirmation: a tap runs the activity's static restore with the
 * stored Uri, and only after that call returns closes the dialog.
 */
package app.backup;

import android.net.Uri;
import android.view.View;

import app.bookmark.dialog2.YesNoDialog;

import com.galralor.s_bookmark.DrawerMenu.BackupRestoreActivity;

public class ConfirmRestoreListener implements View.OnClickListener{

    public final BackupRestoreActivity activity;
    /**
     * Passed unchanged to the restore as its source.
     */
    public final Uri uri;
    public final YesNoDialog dialog;

    public ConfirmRestoreListener(BackupRestoreActivity activity, Uri uri, YesNoDialog dialog) {
        this.activity = activity;
        this.uri = uri;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        //　リストアの実行
        BackupRestoreActivity.restoreDatabaseFor(activity, uri);
        // ダイアログを閉じる
        dialog.dismiss();
    }
}
