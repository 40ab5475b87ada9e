package app.bookmark.dialog;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

/**
 * Editor settings (base tab 5): whether a new link icon takes its name as its text (text_auto),
 * and whether copying the look of an existing icon picks a random background colour
 * (rand_back_color) or text colour (rand_text_color). EditIconDialog reads these prefs.
 */
public class IconSettingsDialog extends DialogFragment {
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.bookmark_edit_dialog_setting, container);
        setCancelable(true);
        // getDialog() is null when the fragment is not shown as a dialog; the window styling is
        // then skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Removing the default window background leaves only the layout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Feature 1 hides the title and must precede content installation.
            window.requestFeature(1);
            window.setGravity(Gravity.CENTER);
        }
        // 80 percent of the screen width, as the guide setting dialog
        LinearLayout dialogLayout = dialogView.findViewById(R.id.edit_setting_layout);
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        // For example, a screen width of 1080 gives 864.
        params.width = (int) (MyApplication.screenWidth * 0.8);
        dialogLayout.setLayoutParams(params);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // text_auto defaults to on and the two random colour options to off; these defaults must
        // match where EditIconDialog reads the prefs, or a box shows a value the editor does not
        // use.
        bindCheckBox(dialogView.findViewById(R.id.checkbox_text_auto), "text_auto", true);
        bindCheckBox(dialogView.findViewById(R.id.checkbox_rand_back_color), "rand_back_color", false);
        bindCheckBox(dialogView.findViewById(R.id.checkbox_rand_text_color), "rand_text_color", false);

        dialogView.findViewById(R.id.edit_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialogView;
    }

    // Shows the stored value and writes the pref when the user taps the box
    private void bindCheckBox(AppCompatCheckBox checkBox, String key, boolean defaultValue) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isPressed() check limits writes to user taps; the setChecked call below
                // also fires this listener.
                if (buttonView.isPressed()) {
                    prefs.edit().putBoolean(key, isChecked).apply();
                }
            }
        });
        // This call is not a press, so the listener skips it; an unset pref shows its default
        // without storing it.
        checkBox.setChecked(prefs.getBoolean(key, defaultValue));
    }
}
