/*
 * A bottom-anchored options sheet with eight tappable rows, each wired to a click listener that
 * the caller supplies through the public fields. The caller assigns function1Listener to
 * function8Listener before the fragment is shown. onCreateView then inflates the align layout,
 * styles the dialog window, stretches the outer layout to MyApplication.screenWidth and copies
 * each field onto its row once. Changing a field after the view is built has no effect on the rows
 * already on screen.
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

public class BookmarkManageAlignDialog extends DialogFragment {
    /**
     * These are read only in onCreateView, so they must be set before the fragment is shown; a
     * field left null gives its row no click action.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate( R.layout.bookmark_manage_dialog_align, container );
        setCancelable(true);
        // getDialog() or its window can be null, for example when the fragment is not shown as a
        // dialog; the window styling is then skipped and only the content view is built.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Clearing the dim flag leaves the screen behind undarkened, and the transparent
            // background means only the inflated layout's own background is visible.
            window.clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
            window.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
            window.requestFeature(1);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The slow popup animation style is written into the window attributes and only takes
            // effect once setAttributes applies the changed copy.
            wlp.windowAnimations = R.style.AnimationPopupStyle_slow;
            window.setAttributes(wlp);
            // FILL_HORIZONTAL combined with BOTTOM anchors the sheet to the bottom edge across the
            // full width.
            window.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        }
        //Make outer layout to match the parent width
        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.w_bookmark_manage);
        int screenWidth = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        // A stored screenWidth of 1080 makes the outer layout exactly 1080 wide, whatever width
        // its XML declares.
        params.width = screenWidth;
        dialogLayout.setLayoutParams(params);

        //get main layouts
        LinearLayout function1Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_1);
        // Each row id bm_function_N pairs with functionNListener; if an id is missing from the
        // layout, findViewById returns null and the matching setOnClickListener call below throws.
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

    @Override
    public void onDismiss( DialogInterface dialog) {
        super.onDismiss( dialog );
    }
}
