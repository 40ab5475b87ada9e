/*
 * Shows a title-less confirm dialog with a title, a subtitle, OK and cancel buttons and one
 * checkbox row that can be hidden. Callers fill the public fields through the setters, and
 * onCreate copies them into the views, so every setter must run before the dialog is first shown.
 * The panel width follows the stored screen width, taking a larger share on small screens.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class YesNoCheckDialog extends Dialog {

    public String title;
    public String subtitle;
    public String checkboxText;
    public boolean checkedByDefault;
    public boolean hideFunctionRow;

    //Buttons
    public String okText;
    public String cancelText;

    //Listeners
    public View.OnClickListener okListener = null;
    public View.OnClickListener cancelListener = null;
    public CompoundButton.OnCheckedChangeListener checkboxListener = null;

    public YesNoCheckDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_with_yes_no_new_check);

        TextView tvTitle = findViewById(R.id.title_yes_no);
        tvTitle.setText(this.title);

        TextView tvSubtitle = findViewById(R.id.subtitle_yes_no);
        tvSubtitle.setText(subtitle);
        // No extra spacing and a multiplier of 1.5, so each subtitle line is one and a half times
        // its normal height.
        tvSubtitle.setLineSpacing(0, (float) 1.5);

        Button okButton = findViewById(R.id.okButton_dialog_yes_no);
        Button cancelButton = findViewById(R.id.cancelButton_dialog_yes_no);

        okButton.setText(okText);
        cancelButton.setText(cancelText);

        okButton.setOnClickListener(okListener);
        cancelButton.setOnClickListener(cancelListener);

        TextView checkText = findViewById(R.id.checkbox_text);
        checkText.setText(checkboxText);

        AppCompatCheckBox checkbox = findViewById(R.id.checkbox_function);
        // The listener is installed before the initial state is set, so it is also told when
        // setChecked here changes the box, for instance when checkedByDefault is true and the box
        // starts unchecked.
        checkbox.setOnCheckedChangeListener(checkboxListener);
        checkbox.setChecked(checkedByDefault);

        // Hides the two rows with these ids, which takes the checkbox out of view; GONE also frees
        // the space they used.
        if(hideFunctionRow) {
            LinearLayout ll = findViewById(R.id.ll_upper_line);
            LinearLayout ll2 = findViewById(R.id.ll_function_1);
            ll.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
        }

        //Set LL width
        int screenWidth = MyApplication.screenWidth;
        // Below 800 px the panel takes 90% of the width, for example 720 px gives 648 px;
        // otherwise 80%, for example 1080 px gives 864 px. Height always wraps the content.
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

    public void setDialogTitle(String title) {
        this.title = title;
    }

    /**
     * hide is unboxed into a primitive field, so passing null throws a NullPointerException.
     */
    public void setFunctionRowHidden(Boolean hide) {
        this.hideFunctionRow = hide;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        this.okText = text;
        this.okListener = listener;
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
    }

    public void setCheckbox(String text, CompoundButton.OnCheckedChangeListener listener) {
        this.checkboxText = text;
        this.checkboxListener = listener;
    }

    /**
     * by_default is unboxed into a primitive field, so null throws a NullPointerException.
     */
    public void setCheckedByDefault(Boolean by_default) {
        this.checkedByDefault = by_default;
    }
}
