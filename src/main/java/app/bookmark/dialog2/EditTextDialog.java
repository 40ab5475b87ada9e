/*
 * A single-input dialog with a title, an optional subtitle and OK and Cancel buttons, configured
 * through public fields and constructor flags before it is shown. onCreate reads the title,
 * subtitle, text, labels and listeners once, pre-fills and focuses the ClearEditText, forces the
 * soft keyboard up and sizes the dialog to 90 or 80 percent of MyApplication.screenWidth. Callers
 * read the trimmed result with getInputText.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.s_bookmark.Assist.ClearEditText;
import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class EditTextDialog extends Dialog {
    public String title;
    public String subtitle;

    public ClearEditText inputEditText;
    /**
     * This is the initial text copied into the field in onCreate; later edits are not written back
     * to it.
     */
    public String inputText;

    /**
     * Both flags must be set, either directly or through a constructor, before onCreate reads
     * them.
     */
    public boolean multiLine = false;
    public boolean showSubtitle = false;
    public TextView subtitleView;

    public String okText;
    public String cancelText;
    /**
     * These are attached to the buttons in onCreate, so setOkButton or setCancelButton must be
     * called before the dialog is shown.
     */
    public View.OnClickListener okListener = null;
    public View.OnClickListener cancelListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.custom_dialog_with_edittext_2_new);

        TextView titleView = (TextView) this.findViewById(R.id.title_editTxt);
        titleView.setText(title);

        subtitleView = (TextView) this.findViewById(R.id.subtitle_editTxt);
        // When showSubtitle is false, the subtitle row keeps the visibility the layout gives it
        // and its text is not set.
        if (showSubtitle) {
            ((LinearLayout) this.findViewById(R.id.subtitle_ll)).setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        inputEditText = (ClearEditText) this.findViewById(R.id.editTxt_input_2);
        inputEditText.setText(inputText);
        if(multiLine){
            // The multi-line flag is combined with plain text input, so the Enter key adds a line
            // break instead of finishing the input.
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }


        // Focus is requested before the keyboard is forced open, so typing goes to this field.
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(imm != null){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        Button positiveBtn = (Button) this.findViewById(R.id.okButton_editTxt);
        Button negativeBtn = (Button) this.findViewById(R.id.cancelButton_editTxt);

        positiveBtn.setText(okText);
        negativeBtn.setText(cancelText);

        positiveBtn.setOnClickListener(okListener);
        negativeBtn.setOnClickListener(cancelListener);

        //Make dial layout a fraction of the screen width
        LinearLayout dialogLayout;
        ViewGroup.LayoutParams params;
        // For example, a screenWidth of 719 gives 647 (90 percent, truncated), and 1080 gives 864
        // (80 percent).
        if (MyApplication.screenWidth < 800) {
            dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_ll_edittext);
            int screenWidth = MyApplication.screenWidth;
            params = dialogLayout.getLayoutParams();
            params.width = (int) (screenWidth*0.90);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogLayout.setLayoutParams(params);
        } else {
            dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_ll_edittext);
            int screenWidth = MyApplication.screenWidth;
            params = dialogLayout.getLayoutParams();
            params.width = (int) (screenWidth*0.80);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogLayout.setLayoutParams(params);
        }
    }

    public EditTextDialog(Context context) {
        super(context);
    }
    public EditTextDialog(Context context,boolean multiLine) {
        super(context);
        this.multiLine = multiLine;
    }
    public EditTextDialog(Context context,boolean multiLine, boolean showSubtitle) {
        super(context);
        this.multiLine = multiLine;
        this.showSubtitle = showSubtitle;
    }

    /**
     * This works only after onCreate, because inputEditText is null before then; surrounding
     * whitespace is removed, so "  abc " becomes "abc", and input of spaces only becomes an empty
     * string.
     */
    public String getInputText() {
        String result = inputEditText.getText().toString();
        result = result.trim();
        return result;
    }

    public void setCancelButton(View.OnClickListener cancelListener) {
        dismiss();
        // The label comes from string resource ac_2 and is applied to the button only when
        // onCreate next runs.
        cancelText = getContext().getResources().getString( R.string.ac_2 );
        this.cancelListener = cancelListener;
    }

    public void setOkButton(View.OnClickListener okListener) {
        dismiss();
        // The label is resource ac_1, and it reaches the button only through onCreate.
        okText = getContext().getResources().getString( R.string.ac_1 );
        this.okListener = okListener;
    }

}
