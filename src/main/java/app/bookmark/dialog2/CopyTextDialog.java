/*
 * Shows a title-less dialog of five checkboxes that choose which text properties are copied, each
 * box backed by one boolean in the default SharedPreferences. onCreate sets the panel width,
 * installs the caller's two button listeners, and for each box attaches a listener that saves user
 * taps before restoring the box from its key, where a missing key means checked. A check-all row
 * writes all five keys in one batch and sets all five boxes, with the allChecked field deciding
 * whether that tap selects or clears.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class CopyTextDialog extends Dialog {
    /**
     * Whether the next check-all tap selects (true) or clears (false) every box; set to true in
     * onCreate and flipped after each tap.
     */
    public Boolean allChecked;
    public SharedPreferences prefs;

    //Listeners
    public View.OnClickListener checkListener = null;
    public View.OnClickListener exitListener = null;

    public CopyTextDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_copy_text);

        //Set LL width
        int screenWidth = MyApplication.screenWidth;

        LinearLayout ll1 = findViewById(R.id.copy_text_setting_layout);
        ViewGroup.LayoutParams params = ll1.getLayoutParams();
        // 80% of MyApplication.screenWidth, truncated by the int cast; a 720 px screen gives 576
        // px.
        params.width = (int)(screenWidth*0.8);

        ll1.setLayoutParams(params);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        LinearLayout bt1 = findViewById(R.id.btn_check_copy_text);
        LinearLayout bt2 = findViewById(R.id.btn_exit_copy_text);

        // Both listeners are read only here, so they must be assigned before the dialog is first
        // shown; a null listener leaves the button without any action.
        bt1.setOnClickListener(checkListener);
        bt2.setOnClickListener(exitListener);

        //Create variables
        AppCompatCheckBox checkbox1 = findViewById(R.id.checkbox_text_1);
        AppCompatCheckBox checkbox2 = findViewById(R.id.checkbox_text_2);
        AppCompatCheckBox checkbox3 = findViewById(R.id.checkbox_text_3);
        AppCompatCheckBox checkbox4 = findViewById(R.id.checkbox_text_4);
        AppCompatCheckBox checkbox5 = findViewById(R.id.checkbox_text_5);

        // Boxes map to keys by their listener: checkbox1 to text_font, then text_size, text_color,
        // text_rota and text_position for checkbox2 to checkbox5. The listener is attached before
        // the restore below and is also fired by the check-all handler's setChecked calls; the
        // isPressed test keeps those programmatic changes from writing the key, so only a user tap
        // on the box itself saves it.
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("text_font", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("text_font", false);
                        editor.apply();
                    }
                }
            }
        });

        // A key that was never written reads as true, so every box is checked on first use.
        if(prefs.getBoolean("text_font", true)) {
            checkbox1.setChecked(true);
        } else {
            checkbox1.setChecked(false);
        }

        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("text_size", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("text_size", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("text_size", true)) {
            checkbox2.setChecked(true);
        } else {
            checkbox2.setChecked(false);
        }

        checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("text_color", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("text_color", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("text_color", true)) {
            checkbox3.setChecked(true);
        } else {
            checkbox3.setChecked(false);
        }

        checkbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("text_rota", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("text_rota", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("text_rota", true)) {
            checkbox4.setChecked(true);
        } else {
            checkbox4.setChecked(false);
        }

        checkbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("text_position", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("text_position", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("text_position", true)) {
            checkbox5.setChecked(true);
        } else {
            checkbox5.setChecked(false);
        }

        RelativeLayout checkAllLayout = findViewById(R.id.text_check_all);
        // Starts true so that a first tap while some box is unchecked checks them all.
        allChecked = true; //initially set to select all

        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With all five already checked the tap has to clear, so the flag is forced to
                // false regardless of its stored value.
                if(checkbox1.isChecked() && checkbox2.isChecked() && checkbox3.isChecked() && checkbox4.isChecked() && checkbox5.isChecked()) {
                    allChecked = false; //deselect all
                }
                // Trace: from the all-checked default a tap clears all five and sets allChecked
                // true; the next tap checks all five and sets it false. If one box is then
                // unticked by hand, the next tap finds allChecked false and clears every box.
                if(allChecked) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("text_font", true);
                    editor.putBoolean("text_size", true);
                    editor.putBoolean("text_color", true);
                    editor.putBoolean("text_rota", true);
                    editor.putBoolean("text_position", true);
                    // One editor and one apply store all five keys together.
                    editor.apply();

                    // The boxes are not pressed here, so their own listeners skip writing and the
                    // batch above stays the only write.
                    checkbox1.setChecked(allChecked);
                    checkbox2.setChecked(allChecked);
                    checkbox3.setChecked(allChecked);
                    checkbox4.setChecked(allChecked);
                    checkbox5.setChecked(allChecked);

                    allChecked = false;
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("text_font", false);
                    editor.putBoolean("text_size", false);
                    editor.putBoolean("text_color", false);
                    editor.putBoolean("text_rota", false);
                    editor.putBoolean("text_position", false);
                    editor.apply();

                    checkbox1.setChecked(allChecked);
                    checkbox2.setChecked(allChecked);
                    checkbox3.setChecked(allChecked);
                    checkbox4.setChecked(allChecked);
                    checkbox5.setChecked(allChecked);

                    allChecked = true;
                }
            }
        });
    }
}
