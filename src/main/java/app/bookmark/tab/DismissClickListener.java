package app.bookmark.tab;

import android.app.Dialog;
import android.view.View;

// ////////////////////// 대화상자 종료 /////////////////////////////////
public class DismissClickListener implements View.OnClickListener {
    /**
     * This listener only closes the dialog. The owner argument is accepted but not stored.
     */
    public final Dialog dialog;
    public DismissClickListener(Object owner, Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
// ////////////////////// 대화상자 종료 /////////////////////////////////
