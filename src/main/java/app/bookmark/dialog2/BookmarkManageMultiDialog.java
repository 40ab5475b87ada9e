/*
 * A bottom sheet of six actions used while several bookmarks are selected, tied to MainActivity
 * for cleanup. onCreateView stores the context, styles the window, sizes the outer layout to the
 * screen width, wires the six caller-supplied listeners and keeps the options layout so
 * setDialogVisible can hide or reveal it later. When the dialog closes, onDismiss tells
 * MainActivity to leave selection mode and reload its fragment, and shows the ad layout again
 * unless ads were removed.
 */
package app.bookmark.dialog2;

import android.content.Context;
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
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

public class BookmarkManageMultiDialog extends DialogFragment {
    /**
     * Assigned in onCreateView, so it stays null until the view has been built.
     */
    public LinearLayout optionsLayout;
    /**
     * Captured in onCreateView and later cast to MainActivity in onDismiss, so the host must be a
     * MainActivity.
     */
    public Context context = null;
    public View.OnClickListener function1Listener = null;
    public View.OnClickListener function2Listener = null;
    public View.OnClickListener function3Listener = null;
    public View.OnClickListener function4Listener = null;
    public View.OnClickListener function5Listener = null;
    public View.OnClickListener function6Listener = null;

    /**
     * This must be called only after onCreateView has run, because optionsLayout is null before
     * then and the call would throw.
     */
    public void setDialogVisible(boolean isVisible) {
        // INVISIBLE hides the options but keeps their space in the layout, so the sheet does not
        // change size.
        optionsLayout.setVisibility( isVisible ? View.VISIBLE : View.INVISIBLE );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that onDismiss can reach the hosting activity even if no view was created; in
        // that case context stays null and cleanup is skipped.
        context = getContext();
        View dialogView = inflater.inflate( R.layout.bookmark_manage_dialog_multi, container );
        setCancelable(true);
        // If there is no dialog or window, the transparent, undimmed, bottom-anchored styling is
        // skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
            window.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
            window.requestFeature(1);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.AnimationPopupStyle_slow;
            window.setAttributes(wlp);
            window.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        }
        //Make outer layout to match the parent width
        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.w_bookmark_manage);
        int screenWidth = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        params.width = screenWidth;
        // For example, a screenWidth of 1080 makes the outer layout 1080 wide.
        dialogLayout.setLayoutParams(params);

        //get main layouts
        LinearLayout function1Layout = (LinearLayout) dialogView.findViewById(R.id.bm_function_1);
        // The listener fields are read once here, so they must be assigned before the fragment is
        // shown; a null field leaves its row without a click action.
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

        //store the options layout as a field (shown or hidden by setDialogVisible)
        optionsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_bookmark_manage);

        // optionsLayout has just been assigned, so setDialogVisible works from this point on.
        return dialogView;
    }

    @Override
    public void onDismiss( DialogInterface dialog) {
        super.onDismiss( dialog );
        // The cleanup runs only when onCreateView has stored a context, so a dialog that never
        // built its view leaves MainActivity untouched.
        if (context != null) {
            ((MainActivity) context).exitSelectionMode();
            ((MainActivity) context).reloadFragment();
            // The ad layout is made visible again only when ads are not removed and the layout
            // exists.
            if (!((MainActivity) context).adsRemoved) {
                if (((MainActivity) context).adViewLayout != null) {
                    ((MainActivity) context).adViewLayout.setVisibility( View.VISIBLE );
                }
            }
        }
    }
}
