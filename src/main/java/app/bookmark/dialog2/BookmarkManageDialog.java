/*
 * The main bookmark management sheet, shown at the bottom of the screen with eight rows that each
 * run a caller-supplied click listener. The listener fields must be assigned before the fragment
 * is shown, because onCreateView reads them once when it builds the view. That method styles the
 * window as transparent and undimmed, uses the first popup animation style rather than the slow
 * one, and sizes the outer layout to MyApplication.screenWidth.
 */
package app.bookmark.dialog2;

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

public class BookmarkManageDialog extends DialogFragment {
    /**
     * Assigning a listener after the view exists does not update the row; a null value leaves the
     * row without a click action.
     */
    public View.OnClickListener function1Listener = null;
    public View.OnClickListener function2Listener = null;
    public View.OnClickListener function3Listener = null;
    public View.OnClickListener function4Listener = null;
    public View.OnClickListener function5Listener = null;
    public View.OnClickListener function6Listener = null;
    public View.OnClickListener function7Listener = null;
    public View.OnClickListener function8Listener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate( R.layout.bookmark_manage_dialog, container );
        setCancelable(true);
        // Without a dialog or window the styling block is skipped, and only the content view is
        // inflated and wired.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
            window.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
            window.requestFeature(1);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // This sheet uses AnimationPopupStyle_first, while the other management sheets here
            // use the slow style.
            wlp.windowAnimations = R.style.AnimationPopupStyle_first;
            window.setAttributes(wlp);
            // The gravity pins the sheet to the bottom edge and stretches it across the window
            // width.
            window.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        }
        //Make outer layout to match the parent width
        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.w_bookmark_manage);
        int screenWidth = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        // With a screenWidth of 1080, the outer layout becomes 1080 wide, overriding its XML
        // width.
        params.width = screenWidth;
        dialogLayout.setLayoutParams(params);

        //get main layouts
        LinearLayout function1Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_1);
        // The layout must contain all eight bm_function ids; a missing id returns null and makes
        // the later setOnClickListener call throw.
        LinearLayout function2Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_2);
        LinearLayout function3Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_3);
        LinearLayout function4Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_4);
        LinearLayout function5Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_5);
        LinearLayout function6Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_6);
        LinearLayout function7Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_7);
        LinearLayout function8Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_8);

        //set listeners
        function1Layout.setOnClickListener(function1Listener);
        function2Layout.setOnClickListener(function2Listener);
        function3Layout.setOnClickListener(function3Listener);
        function4Layout.setOnClickListener(function4Listener);
        function5Layout.setOnClickListener(function5Listener);
        function6Layout.setOnClickListener(function6Listener);
        function7Layout.setOnClickListener(function7Listener);
        function8Layout.setOnClickListener(function8Listener);

        return dialogView;
    }
}
