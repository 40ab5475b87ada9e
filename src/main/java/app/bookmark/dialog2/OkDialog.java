/*
 * A message dialog with a title, a subtitle and a single OK button; title, subtitle, okText and
 * okListener must be set before it is shown, because onCreate reads them once. onCreate loosens
 * the subtitle's line spacing and sizes the dialog to 90 percent of MyApplication.screenWidth
 * below 800, or to 80 percent otherwise.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class OkDialog extends Dialog {
    public String title;
    public String subtitle;

    public String okText;
    public View.OnClickListener okListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.custom_dialog_with_ok_new);

        TextView titleView = (TextView) this.findViewById(R.id.title_ok);
        titleView.setText(title);

        TextView subtitleView = (TextView) this.findViewById(R.id.subtitle_ok);
        subtitleView.setText(subtitle);

        //set spacing between line
        float spacingMultiplier = 1.5f;
        // The multiplier of 1.5 with no extra spacing makes each subtitle line one and a half
        // times its normal height.
        subtitleView.setLineSpacing(0.0f,spacingMultiplier);

        Button positiveBtn = (Button) this.findViewById(R.id.okButton_dialog_ok);
        positiveBtn.setText(okText);
        positiveBtn.setOnClickListener(okListener);

        //Make dial layout a fraction of the screen width
        LinearLayout dialogLayout;
        ViewGroup.LayoutParams params;
        // For example, a width of 720 yields 648 and a width of 1080 yields 864, truncated to
        // whole numbers.
        if (MyApplication.screenWidth < 800) {
            dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_ll);
            int screenWidth = MyApplication.screenWidth;
            params = dialogLayout.getLayoutParams();
            params.width = (int) (screenWidth*0.90);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogLayout.setLayoutParams(params);
        } else {
            dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_ll);
            int screenWidth = MyApplication.screenWidth;
            params = dialogLayout.getLayoutParams();
            params.width = (int) (screenWidth*0.80);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogLayout.setLayoutParams(params);
        }
    }

    public OkDialog(Context context) {
        super(context);
    }
    /**
     * The label is taken from resource ac_1 and reaches the button only when onCreate runs, so
     * this must be called before the dialog is shown.
     */
    public void setOkButton(View.OnClickListener okListener) {
        dismiss();
        okText = getContext().getResources().getString( R.string.ac_1 );
        this.okListener = okListener;
    }
}
