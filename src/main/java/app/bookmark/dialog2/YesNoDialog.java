/*
 * Shows a title-less confirm dialog with a title, a subtitle and OK and cancel buttons, all taken
 * from public fields that onCreate copies into the views, so they must be set before the dialog is
 * first shown. Width follows the stored screen width: 90% below 800 px, otherwise 80%.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class YesNoDialog extends Dialog {

    public String title;
    public String subtitle;

    //Buttons
    public String okText;
    public String cancelText;

    //Listeners
    public View.OnClickListener okListener = null;
    public View.OnClickListener cancelListener = null;

    public YesNoDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_with_yes_no_new);

        TextView tvTitle = findViewById(R.id.title_yes_no);
        tvTitle.setText(title);

        TextView tvSubtitle = findViewById(R.id.subtitle_yes_no);
        tvSubtitle.setText(subtitle);
        tvSubtitle.setLineSpacing(0, (float) 1.5);

        Button okButton = findViewById(R.id.okButton_dialog_yes_no);
        Button cancelButton = findViewById(R.id.cancelButton_dialog_yes_no);

        okButton.setText(okText);
        cancelButton.setText(cancelText);

        okButton.setOnClickListener(okListener);
        cancelButton.setOnClickListener(cancelListener);

        //Set LL width
        int screenWidth = MyApplication.screenWidth;
        // For example a 720 px screen gives 648 px, and a 1080 px screen gives 864 px.
        if(screenWidth < 800) {
            LinearLayout ll = findViewById(R.id.dialog_ll);
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            params.width = (int)(screenWidth*0.9);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll.setLayoutParams(params); // causes layout update
        } else {
            LinearLayout ll = findViewById(R.id.dialog_ll);
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            params.width = (int)(screenWidth*0.8);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll.setLayoutParams(params); // causes layout update
        }
    }

    /**
     * Closes the dialog, then sets the cancel label from string resource ac_2 and stores the
     * listener; like the other fields these are read only in onCreate, so this must be called
     * before the dialog is first shown.
     */
    public void setCancelAction(View.OnClickListener listener) {
        this.dismiss();
        cancelText = getContext().getResources().getString(R.string.ac_2);
        cancelListener = listener;
    }

    /**
     * Same steps as setCancelAction for the OK button, with the label taken from string resource
     * ac_1.
     */
    public void setOkAction(View.OnClickListener listener) {
        this.dismiss();
        okText = getContext().getResources().getString(R.string.ac_1);
        okListener = listener;
    }
}
