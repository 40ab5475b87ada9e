/*
 * A dialog with a title, two text inputs and OK and Cancel buttons; all texts and listeners come
 * from public fields that the caller sets before showing it. onCreate reads those fields once. It
 * focuses and optionally makes multi-line the first input, pre-fills the second input, forces the
 * soft keyboard up and sizes the dialog to a fraction of MyApplication.screenWidth. After onCreate
 * the caller reads the entered values through input1 and input2.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class DoubleEditTextDialog extends Dialog {
    public String title;

    /**
     * Both inputs are null until onCreate runs, so callers may read them only after the dialog has
     * been shown.
     */
    public EditText input1;
    public EditText input2;

    /**
     * Only the second input is pre-filled; the first starts with whatever the layout defines.
     */
    public String inputText2Default;

    public String okText;
    public String cancelText;
    public View.OnClickListener okListener = null;
    public View.OnClickListener cancelListener = null;

    public boolean multiLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.custom_dialog_with_edittext_2_double_new);

        TextView titleView = (TextView) this.findViewById(R.id.title_editTxt_double);
        titleView.setText(title);

        input1 = (EditText) this.findViewById(R.id.editTxt_input_1_double);
        // The first input takes focus, so the forced keyboard types into it.
        input1.requestFocus();
        if(multiLine){
            // The multiLine flag affects only the first input.
            input1.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }



        input2 = (EditText) this.findViewById(R.id.editTxt_input_2_double);
        input2.setText(inputText2Default);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            // SHOW_FORCED keeps the keyboard open even though the focus request alone might not
            // raise it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        Button positiveBtn = (Button) this.findViewById(R.id.okButton_editTxt_double);
        Button negativeBtn = (Button) this.findViewById(R.id.cancelButton_editTxt_double);
        positiveBtn.setText(okText);
        negativeBtn.setText(cancelText);
        positiveBtn.setOnClickListener(okListener);
        negativeBtn.setOnClickListener(cancelListener);

        //Make dial layout a fraction of the screen width
        LinearLayout dialogLayout;
        ViewGroup.LayoutParams params;
        // Narrow screens get 90 percent of the width and wider ones 85 percent, truncated to an
        // int; for example, 720 gives 648 and 1080 gives 918.
        if (MyApplication.screenWidth < 800) {
            dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_ll_edittext_double);
            int screenWidth = MyApplication.screenWidth;
            params = dialogLayout.getLayoutParams();
            params.width = (int) (screenWidth*0.90);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogLayout.setLayoutParams(params);
        } else {
            dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_ll_edittext_double);
            int screenWidth = MyApplication.screenWidth;
            params = dialogLayout.getLayoutParams();
            params.width = (int) (screenWidth*0.85);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogLayout.setLayoutParams(params);
        }
    }

    public DoubleEditTextDialog(Context context) {
        super(context);
    }

}
