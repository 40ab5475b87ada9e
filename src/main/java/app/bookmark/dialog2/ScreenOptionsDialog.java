/*
 * Shows a title-less dialog with two option rows, two checkboxes bound to preference keys, and a
 * color row showing the saved margin color. Click handling for the option rows and the color row
 * comes entirely from the caller's public listeners, which onCreate reads, so they must be
 * assigned before the dialog is first shown. Each checkbox saves its key only when the user taps
 * it, and is restored from that key when the dialog is created.
 */
package app.bookmark.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class ScreenOptionsDialog extends Dialog {
    public SharedPreferences prefs;

    //Listeners
    public View.OnClickListener option1Listener = null;
    public View.OnClickListener option2Listener = null;
    public View.OnClickListener colorChoiceListener = null;

    /**
     * Public so code outside onCreate, such as the caller's color listener, can reach these rows;
     * both stay null until onCreate runs.
     */
    public LinearLayout colorChoiceLayout;
    public LinearLayout colorSelectedLayout;

    public ScreenOptionsDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_with_choices_and_check);

        //Set LL width
        int screenWidth = MyApplication.screenWidth;

        LinearLayout ll1 = findViewById(R.id.option1_dialog_layout);
        LinearLayout ll2 = findViewById(R.id.option2_dialog_layout);

        ViewGroup.LayoutParams params = ll1.getLayoutParams();
        // Both option rows share one width, 60% of the stored screen width (1080 px gives 648 px);
        // the second row copies the first row's computed value.
        params.width = (int)(screenWidth*0.6);

        ll1.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = ll2.getLayoutParams();
        params2.width = params.width;
        ll2.setLayoutParams(params2);

        ll1.setOnClickListener(option1Listener);
        ll2.setOnClickListener(option2Listener);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        AppCompatCheckBox checkbox = findViewById(R.id.checkbox_choice_1);
        AppCompatCheckBox checkbox2 = findViewById(R.id.checkbox_choice_2);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps write the key; the setChecked restore below also fires this
                // listener, but the box is not pressed then.
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("screen_text_change", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("screen_text_change", false);
                        editor.apply();
                    }
                }
            }
        });

        // This key defaults to false, so the box starts unchecked until the user ticks it.
        if(prefs.getBoolean("screen_text_change", false)) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }

        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("screen_to_square", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("screen_to_square", false);
                        editor.apply();
                    }
                }
            }
        });

        // Unlike screen_text_change, a missing key here counts as true, so this box starts
        // checked.
        if(prefs.getBoolean("screen_to_square", true)) {
            checkbox2.setChecked(true);
        } else {
            checkbox2.setChecked(false);
        }

        colorChoiceLayout = findViewById(R.id.ll_color_choice);
        colorChoiceLayout.setOnClickListener(colorChoiceListener);
        colorSelectedLayout = findViewById(R.id.ll_color_selected);

        // Shows the saved margin color, or the fixed fallback when the key has never been written;
        // the swatch is set only here, so a change made while the dialog is open shows only if
        // code updates colorSelectedLayout directly.
        int color = prefs.getInt("screen_margin_color", Color.parseColor("#f5e7da"));
        colorSelectedLayout.setBackgroundColor(color);
    }
}
