/*
 * A plain two-option dialog; option1Listener and option2Listener must be set before the dialog is
 * first shown, because onCreate attaches them to the two option rows once.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class ChoicesDialog extends Dialog {

    public View.OnClickListener option1Listener = null;
    public View.OnClickListener option2Listener = null;

    public ChoicesDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests after content has been added.
        requestWindowFeature(1);
        setContentView(R.layout.custom_dialog_with_choices);

        int screenWidth = MyApplication.screenWidth;

        LinearLayout option1Layout = (LinearLayout) this.findViewById(R.id.option1_dialog_layout);
        LinearLayout option2Layout = (LinearLayout) this.findViewById(R.id.option2_dialog_layout);

        // A listener left null gives that row no click action, and changing a field after onCreate
        // does not reach the rows.
        option1Layout.setOnClickListener(option1Listener);
        option2Layout.setOnClickListener(option2Listener);
    }
}
