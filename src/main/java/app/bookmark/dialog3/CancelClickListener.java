/*
 * Dismisses the confirmation dialog it was given when its cancel button is clicked, leaving
 * ImportDialog itself open.
 */
package app.bookmark.dialog3;

import android.view.View;

import app.bookmark.dialog2.YesNoCheckDialog;

public class CancelClickListener implements View.OnClickListener{
    public final YesNoCheckDialog dialog;
    public CancelClickListener(ImportDialog importDialog, YesNoCheckDialog confirmDialog) {
        super();
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
