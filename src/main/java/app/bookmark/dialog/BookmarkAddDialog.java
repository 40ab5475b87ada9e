/*
 * Collects a name plus either a web address or an app for a new bookmark, then hands the values to
 * EditIconDialog and closes itself. onCreate reads the fragment arguments into fields: type 2
 * supplies a path and title, and type 3 supplies app info and a mode. onCreateView then builds the
 * form from mode. Mode 0 is the web form and mode 2 is the app form; any other mode value gets
 * only the cancel button. Each OK handler rejects an empty name before opening EditIconDialog. In
 * mode 0 the keyboard is toggled open while the form is built and toggled again in onDismiss.
 */
package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.common.view.util.CommonUtil;

import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.Assist.ClearEditText;
import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class BookmarkAddDialog extends DialogFragment {
    public EditText nameEdit;
    public ClearEditText urlEdit;
    public String pathFromIntent = null;
    public String titleFromIntent;
    public String appPackageName;
    public String appLabel;
    public TextView appNameText;
    /**
     * Stays 0 unless type-3 arguments supply cdba_mode; onCreateView branches only on 0 and 2.
     */
    public Integer mode = 0;
    public Context context;
    /**
     * Index 0 holds the package name and index 1 the label; the whole list is passed unchanged to
     * EditIconDialog.newAppInstance.
     */
    public ArrayList<String> appInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = 0;
            // Any type other than 2 or 3 leaves every field null and mode at 0, which produces an
            // empty web-address form.
            switch (getArguments().getInt("cdba_type")) {
                case 2:
                    pathFromIntent = getArguments().getString("cdba_path");
                    titleFromIntent = getArguments().getString("title_from_intent");
                    break;
                case 3:
                    appInfo = getArguments().getStringArrayList("cdba_app_info");
                    // The list is read again for each value, so it must hold at least two entries
                    // or get throws.
                    appPackageName = getArguments().getStringArrayList("cdba_app_info").get(0);
                    appLabel = getArguments().getStringArrayList("cdba_app_info").get(1);
                    mode = getArguments().getInt("cdba_mode");
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // Inflate the layout with specific id
        View v = inflater.inflate(R.layout.custom_dialog_bookmark_add_new, container);
        // no title bar
        setCancelable(false);
        // getDialog() is null when the fragment is shown without a dialog, so the window is styled
        // only when one exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The no-title feature must be requested before the dialog sets its content view,
            // which DialogFragment does only after onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        LinearLayout layout = v.findViewById(R.id.bookmark_add_layout);
        int screen_width = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // The card is 85% of the screen width, for example 0.85 × 1080 = 918 px.
        params.width = (int) (0.85 * screen_width);
        layout.setLayoutParams(params);

        // Bookmark Name
        nameEdit = v.findViewById(R.id.editTxt_bookmark_name);
        // Bookmark Url
        urlEdit = v.findViewById(R.id.editTxt_bookmark_url);
        // App Name
        appNameText = v.findViewById(R.id.textview_app_name);

        if(mode == 0) {
            // The title row and auto-title checkbox appear only when a title came in with type-2
            // arguments.
            if (titleFromIntent != null) {
                nameEdit.setText(titleFromIntent);
                LinearLayout ll_auto_title = v.findViewById(R.id.ll_auto_title);
                ll_auto_title.setVisibility(View.VISIBLE);
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                CheckBox autoCheckBox = (AppCompatCheckBox) v.findViewById(R.id.checkbox_auto);
                autoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed is true only for a real tap, so the setChecked calls below
                        // update the box without writing the preference or showing a toast.
                        if (buttonView.isPressed()) {
                            if (isChecked) {
                                CommonUtil.putBoolean(prefs, "title_from_url", true);
                                Toast.makeText(context, R.string.ab_8, Toast.LENGTH_LONG).show();
                            } else {
                                CommonUtil.putBoolean(prefs, "title_from_url", false);
                                Toast.makeText(context, R.string.ab_9, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                // The preference defaults to true when it has never been stored, so the box starts
                // checked.
                if (prefs.getBoolean("title_from_url", true)) {
                    autoCheckBox.setChecked(true);
                } else {
                    autoCheckBox.setChecked(false);
                }

                LinearLayout erase_to_left, erase_to_right;
                erase_to_left = v.findViewById(R.id.erase_to_left);
                erase_to_right = v.findViewById(R.id.erase_to_right);
                erase_to_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nameEdit.hasFocus()) {
                            // Keeps only the text from the cursor onward, for example "Hello
                            // World" with the cursor at 6 becomes "World".
                            String string =  nameEdit.getText().toString().substring(nameEdit.getSelectionStart());
                            nameEdit.setText(string);
                        }
                    }
                });
                erase_to_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nameEdit.hasFocus()) {
                            // Keeps only the text before the cursor, for example "Hello World"
                            // with the cursor at 5 becomes "Hello"; the cursor is then moved to
                            // the end.
                            String string =  nameEdit.getText().toString().substring(0, nameEdit.getSelectionStart());
                            nameEdit.setText(string);
                            nameEdit.setSelection(string.length());
                        }
                    }
                });
            }

            nameEdit.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The keyboard is opened here only for mode 0, which is why onDismiss toggles it
                // again only in that mode.
                inputMethodManager.toggleSoftInput(2, 1);
            }

            // A web bookmark has no app, so the app label row is hidden.
            appNameText.setVisibility(View.GONE);
            if (pathFromIntent != null) {
                urlEdit.setText(pathFromIntent);
            }

            final Button ok_button = v.findViewById(R.id.okButton_bookmark_add);
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = nameEdit.getText().toString().trim();
                    String url = urlEdit.getText().toString().trim();
                    // A zero byte length means the trimmed name is empty, so nothing is handed on
                    // and the dialog stays open.
                    if (name.getBytes().length <= 0) {
                        Toast.makeText(getContext(), R.string.cdbi_1, Toast.LENGTH_SHORT).show();
                    } else if (url.getBytes().length > 0) {
                        if (!(url.startsWith("https://") || url.startsWith("http://"))) {
                            url = "https://" + url;
                        }
                        DialogFragment editIconDialog = EditIconDialog.newUrlInstance(1, 1, name, url);
                        editIconDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        editIconDialog.show(getFragmentManager(), "from_dialog");
                        // Dismissing after showing the next dialog runs onDismiss, which toggles
                        // the keyboard closed for mode 0.
                        dismiss();
                    }
                    else {
                        Toast.makeText(getContext(), R.string.cdba_1, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else if(mode == 2) {
            // An app bookmark has no address, so only the name field remains editable.
            urlEdit.setVisibility(View.GONE);

            TextView title = v.findViewById(R.id.title_bookmark_add);
            title.setText(R.string.cdba_3);

            // The label is filled only when type-3 arguments supplied a package name; the name
            // field is prefilled with the same label.
            if (appPackageName != null) {
                String appLabelText = "App : " + appLabel;
                appNameText.setText(appLabelText);
                nameEdit.setText(appLabel);
            }

            final Button ok_button = v.findViewById(R.id.okButton_bookmark_add);
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = nameEdit.getText().toString().trim();
                    if (name.getBytes().length <= 0) {
                        Toast.makeText(getContext(), R.string.cdbi_1, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        DialogFragment editIconDialog = EditIconDialog.newAppInstance(4, 4, name, 1, appInfo);
                        editIconDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        editIconDialog.show(getFragmentManager(), "from_dialog");
                        dismiss();
                    }
                }
            });
        }

        // Cancel Button
        final Button cancel_button = v.findViewById(R.id.cancelButton_bookmark_add);
        // Cancel only dismisses, so nothing is handed on to EditIconDialog.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only mode 0 forced the keyboard open, so only then is it toggled closed.
        if (inputMethodManager != null && mode == 0)
            inputMethodManager.toggleSoftInput(1, 0);
    }

}
