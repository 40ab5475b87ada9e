/*
 * Shows a title-less dialog of six checkboxes that choose which shape properties are copied, each
 * box mirroring one boolean in the default SharedPreferences. onCreate sizes the panel to the
 * stored screen width, wires the two caller-supplied button listeners, then for each box attaches
 * a listener that writes its key on a user tap and restores the box from the saved value, a
 * missing key counting as checked. A check-all row sets every key and every box at once, using the
 * allChecked field to remember which way the next tap goes.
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

public class CopyShapeDialog extends Dialog {
    /**
     * Direction of the next check-all tap: true means the tap checks every box, false means it
     * clears them; it is reset to true when onCreate runs and flipped after every tap.
     */
    public Boolean allChecked;
    public SharedPreferences prefs;

    //Listeners
    public View.OnClickListener checkListener = null;
    public View.OnClickListener exitListener = null;

    public CopyShapeDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_copy_shape);

        //Set LL width
        int screenWidth = MyApplication.screenWidth;

        LinearLayout ll1 = findViewById(R.id.copy_shape_setting_layout);
        ViewGroup.LayoutParams params = ll1.getLayoutParams();
        // Panel width is 80% of MyApplication.screenWidth, truncated by the int cast; for example
        // a 1080 px screen gives 864 px.
        params.width = (int)(screenWidth*0.8);

        // Writing the params back is what makes the view take up the changed width.
        ll1.setLayoutParams(params);

        // Shared by every listener below, so it must be set before any of them can run.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        LinearLayout bt1 = findViewById(R.id.btn_check_copy_shape);
        LinearLayout bt2 = findViewById(R.id.btn_exit_copy_shape);

        // checkListener and exitListener are read only here, so the caller must assign them before
        // the dialog is first shown; left null, the buttons get a null click listener and a tap
        // does nothing.
        bt1.setOnClickListener(checkListener);
        bt2.setOnClickListener(exitListener);

        //Create variables
        AppCompatCheckBox checkbox1 = findViewById(R.id.checkbox_shape_7);
        AppCompatCheckBox checkbox2 = findViewById(R.id.checkbox_shape_8);
        AppCompatCheckBox checkbox3 = findViewById(R.id.checkbox_shape_2);
        AppCompatCheckBox checkbox4 = findViewById(R.id.checkbox_shape_4);
        AppCompatCheckBox checkbox5 = findViewById(R.id.checkbox_shape_5);
        AppCompatCheckBox checkbox6 = findViewById(R.id.checkbox_shape_6);

        // Each box is paired with one key by its listener: checkbox1 (layout id checkbox_shape_7)
        // writes shape_width, and the rest follow in order to shape_height, shape_shape,
        // shape_back_color, shape_line_color and shape_line_thick. The isPressed check limits
        // writes to real user taps: the listener is attached before the setChecked restore below
        // and before the check-all handler, and those programmatic changes fire it too, so without
        // the guard they would cause extra single-key writes.
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("shape_width", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("shape_width", false);
                        editor.apply();
                    }
                }
            }
        });

        // Restore runs after the listener is attached; a key never written defaults to true, so on
        // first use every box starts checked.
        if(prefs.getBoolean("shape_width", true)) {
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
                        editor.putBoolean("shape_height", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("shape_height", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("shape_height", true)) {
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
                        editor.putBoolean("shape_shape", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("shape_shape", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("shape_shape", true)) {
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
                        editor.putBoolean("shape_back_color", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("shape_back_color", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("shape_back_color", true)) {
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
                        editor.putBoolean("shape_line_color", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("shape_line_color", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("shape_line_color", true)) {
            checkbox5.setChecked(true);
        } else {
            checkbox5.setChecked(false);
        }

        checkbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    SharedPreferences.Editor editor;
                    if(isChecked) {
                        editor = prefs.edit();
                        editor.putBoolean("shape_line_thick", true);
                        editor.apply();
                    } else {
                        editor = prefs.edit();
                        editor.putBoolean("shape_line_thick", false);
                        editor.apply();
                    }
                }
            }
        });

        if(prefs.getBoolean("shape_line_thick", true)) {
            checkbox6.setChecked(true);
        } else {
            checkbox6.setChecked(false);
        }

        RelativeLayout checkAllLayout = findViewById(R.id.shape_check_all);
        // Starts true so that a first tap with some box unchecked checks them all; the test below
        // overrides it when every box is already checked.
        allChecked = true; //initially set to select all

        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When all six boxes are checked the tap must clear them whatever allChecked says,
                // so the flag is forced to false before the branch.
                if(checkbox1.isChecked() && checkbox2.isChecked() && checkbox3.isChecked() && checkbox4.isChecked() && checkbox5.isChecked() && checkbox6.isChecked()) {
                    allChecked = false; //deselect all
                }
                // Trace: with all boxes checked (the first-use state) a tap clears all six and
                // leaves allChecked true, so the next tap checks all six and leaves it false. If
                // the user then unticks one box by hand, allChecked is still false and not all are
                // checked, so the next tap clears every box.
                if(allChecked) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("shape_width", true);
                    editor.putBoolean("shape_height", true);
                    editor.putBoolean("shape_shape", true);
                    editor.putBoolean("shape_back_color", true);
                    editor.putBoolean("shape_line_color", true);
                    editor.putBoolean("shape_line_thick", true);
                    // All six keys go through one editor and one apply, so they are committed
                    // together rather than key by key.
                    editor.apply();

                    // These setChecked calls fire the per-box listeners, but none of the boxes is
                    // pressed, so the values just written are not written again.
                    checkbox1.setChecked(allChecked);
                    checkbox2.setChecked(allChecked);
                    checkbox3.setChecked(allChecked);
                    checkbox4.setChecked(allChecked);
                    checkbox5.setChecked(allChecked);
                    checkbox6.setChecked(allChecked);

                    // Flip so the next tap takes the other branch.
                    allChecked = false;
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("shape_width", false);
                    editor.putBoolean("shape_height", false);
                    editor.putBoolean("shape_shape", false);
                    editor.putBoolean("shape_back_color", false);
                    editor.putBoolean("shape_line_color", false);
                    editor.putBoolean("shape_line_thick", false);
                    editor.apply();

                    checkbox1.setChecked(allChecked);
                    checkbox2.setChecked(allChecked);
                    checkbox3.setChecked(allChecked);
                    checkbox4.setChecked(allChecked);
                    checkbox5.setChecked(allChecked);
                    checkbox6.setChecked(allChecked);

                    allChecked = true;
                }
            }
        });
    }
}
