/*
 * Custom dialog showing a multi-line text box with OK, cancel and change buttons. Callers set
 * initialText, changeText and the three listeners on the public fields before the dialog is first
 * shown, because onCreate reads them once while building the views and later field changes are not
 * applied. Sizes come from the screen width and height held in MyApplication.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class ShareDialog extends Dialog {

    public String initialText; //ダイアログ最初に表示するEditText文字列
    public EditText input;

    public View.OnClickListener okListener = null;
    public View.OnClickListener cancelListener = null;

    public String changeText;
    public Button changeButton;
    public View.OnClickListener changeListener = null;

    public boolean namesShown = true;

    public ShareDialog(Context context) {
        super(context);
    }
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, since Android refuses window
        // feature requests once content has been set.
        super.onCreate(savedInstanceState);
        //ダイアログタイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //カスタムレイアウトを設定
        setContentView(R.layout.custom_dialog_share);

        //「ダイアログベースのレイアウトを指定・取得
        LinearLayout dialogLayout=findViewById(R.id.dialog_ll_share);
        //画面サイズを取得（Application）
        int screenWidth = MyApplication.screenWidth;
        int screenHeight = MyApplication.screenHeight;

        //LayoutParamsの取得
        ViewGroup.LayoutParams lp=dialogLayout.getLayoutParams();
        //画面の横幅に対して90％の大きさに設定
        lp.width = (int)((double)screenWidth *0.9);
        //高さは内容に合わせる
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: a 1080-pixel screen width gives a dialog (int)(1080 * 0.9) = 972 pixels wide.
        dialogLayout.setLayoutParams(lp);

        // widget
        input = (EditText)findViewById(R.id.share_input_2);
        //viewの横幅を親に合わせる
        //viewの高さをディスプレイの0.4倍に合わせる
        ViewGroup.LayoutParams layoutParams2 = input.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: a 2000-pixel screen height gives a text box (int)(2000 * 0.4) = 800 pixels
        // tall.
        layoutParams2.height = (int)((double)screenHeight *0.4);
        input.setLayoutParams(layoutParams2);

        //--------
        input.setText(initialText);
        //複数行の入力を受け付けるための inputType 設定
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        final Button okButton = findViewById(R.id.okButton_share);
        final Button cancelButton = findViewById(R.id.cancelButton_share);
        // The buttons do not close the dialog themselves; any closing has to happen inside the
        // supplied listeners, and a listener left null makes the tap do nothing.
        okButton.setOnClickListener(okListener);
        cancelButton.setOnClickListener(cancelListener);

        // changeブロック
        changeButton = findViewById(R.id.change_share);
        // changeButton is kept in a public field, so its label and listener can still be reached
        // after onCreate.
        changeButton.setText(changeText);
        changeButton.setOnClickListener(changeListener);
    }
}
