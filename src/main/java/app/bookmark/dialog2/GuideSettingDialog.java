/*
 * A centred dialog with six text options, split into two groups of three, that highlights the
 * current choice in each group. onCreateView builds the option array, attaches six caller-supplied
 * listeners and applies the saved choices read from the default SharedPreferences keys guide_verti
 * and guide_hori. setVerticalSelection and setHorizontalSelection repaint one group in gray and
 * its chosen entry in white. They depend on optionViews, so they can be called only after the view
 * exists, typically from the option listeners.
 */
package app.bookmark.dialog2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class GuideSettingDialog extends DialogFragment {
    public Context context = null;

    /**
     * This is filled in onCreateView: indices 0 to 2 hold the vertical options and 3 to 5 hold the
     * horizontal ones.
     */
    public TextView[] optionViews;
    public TextView option1View;
    public TextView option2View;
    public TextView option3View;
    public TextView option4View;
    public TextView option5View;
    public TextView option6View;

    public View.OnClickListener option1Listener = null;
    public View.OnClickListener option2Listener = null;
    public View.OnClickListener option3Listener = null;
    public View.OnClickListener option4Listener = null;
    public View.OnClickListener option5Listener = null;
    public View.OnClickListener option6Listener = null;

    /**
     * index 0 leaves every horizontal option gray, and 1 to 3 whitens optionViews[2 + index]; for
     * example, 2 highlights optionViews[4] (option5View), and any value above 3 runs past the
     * array.
     */
    public void setHorizontalSelection(int index) {
        //optionViews is an array of the textViews that belong to this dialog
        //the first three entries are the vertical options, the last three the horizontal ones
        for (int j=0;j<3;j++) {
            optionViews[3+j].setTextColor(Color.GRAY);
        }
        if (index == 0) {
            //nothing
        } else {
            optionViews[2 + index].setTextColor(Color.WHITE);
        }
    }
    /**
     * index 0 leaves all three gray, and 1 to 3 whitens optionViews[index - 1]; for example, the
     * default 2 highlights option2View, and any value above 3 goes out of bounds.
     */
    public void setVerticalSelection(int index) {
        //optionViews is an array of the textViews that belong to this dialog
        //the first three entries are the vertical options, the last three the horizontal ones
        for (int j=0;j<3;j++) {
            optionViews[j].setTextColor(Color.GRAY);
        }
        if (index == 0) {
            //nothing
        } else {
            optionViews[index - 1].setTextColor(Color.WHITE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View dialogView = inflater.inflate( R.layout.bookmark_edit_dialog_guide_setting, container );
        setCancelable(true);
        // When a dialog window exists, it gets a transparent background and is centred, unlike the
        // bottom-anchored management sheets.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT) );
            window.requestFeature(1);
            window.setGravity(Gravity.CENTER);
        }
        //Make outer layout to match 80% of the parent width
        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.edit_guide_layout);
        int screenWidth = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        // The width is 80 percent, truncated, so a screenWidth of 1080 gives 864.
        params.width = (int) (screenWidth*0.8);
        dialogLayout.setLayoutParams(params);

        option1View = (TextView) dialogView.findViewById(R.id.guide_text_opt_1);
        option2View = (TextView) dialogView.findViewById(R.id.guide_text_opt_2);
        option3View = (TextView) dialogView.findViewById(R.id.guide_text_opt_3);
        option4View = (TextView) dialogView.findViewById(R.id.guide_text_opt_4);
        option5View = (TextView) dialogView.findViewById(R.id.guide_text_opt_5);
        option6View = (TextView) dialogView.findViewById(R.id.guide_text_opt_6);
        //set listeners
        option1View.setOnClickListener(option1Listener);
        // The listeners are read once here, so they must be assigned before the fragment is shown.
        option2View.setOnClickListener(option2Listener);
        option3View.setOnClickListener(option3Listener);
        option4View.setOnClickListener(option4Listener);
        option5View.setOnClickListener(option5Listener);
        option6View.setOnClickListener(option6Listener);

        // The array must be filled before the selection setters run below, because both setters
        // index into it.
        optionViews = new TextView[6];
        optionViews[0]=option1View;
        optionViews[1]=option2View;
        optionViews[2]=option3View;
        optionViews[3]=option4View;
        optionViews[4]=option5View;
        optionViews[5]=option6View;

        // load default. (used values are stored in sharedPreferences)
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key falls back to 2 in both groups, so the second vertical and second
        // horizontal options start highlighted; a stored value outside 0 to 3 would throw in the
        // setters.
        int defaultSelectionVerti = prefs.getInt("guide_verti",2);
        int defaultSelectionHori = prefs.getInt("guide_hori",2);
        setVerticalSelection(defaultSelectionVerti);
        setHorizontalSelection(defaultSelectionHori);

        return dialogView;
    }
}
