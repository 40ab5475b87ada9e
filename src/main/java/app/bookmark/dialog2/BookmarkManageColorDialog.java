/*
 * A bottom-anchored colour options sheet with six tappable rows, each bound to a caller-supplied
 * click listener. The caller fills function1Listener to function6Listener before showing the
 * fragment. onCreateView inflates the colour layout, makes the window transparent and undimmed
 * with the slow popup animation, widens the outer layout to MyApplication.screenWidth and attaches
 * each listener to its row once.
 */
package app.bookmark.dialog2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class BookmarkManageColorDialog extends DialogFragment {
    /**
     * Consulted only while the view is created; a null field leaves its row without a click
     * action, and later changes do not reach an existing view.
     */
    public View.OnClickListener function1Listener = null;
    public View.OnClickListener function2Listener = null;
    public View.OnClickListener function3Listener = null;
    public View.OnClickListener function4Listener = null;
    public View.OnClickListener function5Listener = null;
    public View.OnClickListener function6Listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate( R.layout.bookmark_manage_dialog_color, container );
        setCancelable(true);
        // The styling is skipped when there is no dialog or window, so the same view can still be
        // built without it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
            window.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
            // The window attributes are fetched, changed and written back; the animation change
            // does not apply until setAttributes runs.
            window.requestFeature(1);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.AnimationPopupStyle_slow;
            window.setAttributes(wlp);
            // This keeps the sheet at the bottom of the screen and stretched horizontally.
            window.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        }
        //Make outer layout to match the parent width
        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.w_bookmark_manage);
        int screenWidth = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        // For example, a screenWidth of 720 forces the outer layout to 720 regardless of the width
        // in the XML.
        params.width = screenWidth;
        dialogLayout.setLayoutParams(params);

        //get main layouts
        LinearLayout function1Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_1);
        // All six bm_function ids must exist in the colour layout, because a missing one yields
        // null and the next setOnClickListener on it throws.
        LinearLayout function2Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_2);
        LinearLayout function3Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_3);
        LinearLayout function4Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_4);
        LinearLayout function5Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_5);
        LinearLayout function6Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_6);

        //set listeners
        function1Layout.setOnClickListener(function1Listener);
        function2Layout.setOnClickListener(function2Listener);
        function3Layout.setOnClickListener(function3Listener);
        function4Layout.setOnClickListener(function4Listener);
        function5Layout.setOnClickListener(function5Listener);
        function6Layout.setOnClickListener(function6Listener);

        return dialogView;
    }

    @Override
    public void onDismiss( DialogInterface dialog) {
        super.onDismiss( dialog );

    }
}
