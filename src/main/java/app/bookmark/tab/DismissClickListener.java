package app.bookmark.tab;

import android.view.View;

import app.bookmark.dialog2.YesNoDialog;

import com.galralor.s_bookmark.MainActivity;

// ////////////////////// 대화상자 종료 /////////////////////////////////
public class DismissClickListener implements View.OnClickListener {
    /**
     * This listener only closes the dialog. The activity argument is accepted but not stored.
     */
    public final YesNoDialog dialog;
    public DismissClickListener(MainActivity activity, YesNoDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
// ////////////////////// 대화상자 종료 /////////////////////////////////
