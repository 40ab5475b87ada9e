/*
 * Measures how far from the screen centre the user places a draggable button and stores the mean
 * vertical error as a preference. placeAddButton puts a half-screen-width button offset from the
 * centre and records its first on-screen position once layout finishes. DragTouchListener then
 * moves the button through the shared touchDownX/touchDownY fields. The first save press measures
 * the drag from a start 50 px up-left, then places a new button 50 px down-right for the second
 * press. That press averages both results and writes "correction_value_to_dialog_tab_gone2".
 * MainActivity's floating button is hidden while the dialog is open and shown again on dismiss.
 */
package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

public class BookmarkCorrectionDialog extends DialogFragment {
    public Context context = null;
    public RelativeLayout layout;
    public Button addButton;
    /**
     * 0 before the first save press; afterwards any press takes the second measurement and saves.
     */
    public int clickCount = 0;
    public int[] newButtonLocation;
    public int[] addButtonLocation;
    public int[] currentButtonLocation;
    /**
     * Set in onCreateView before placeAddButton runs, because the button is created with this
     * width and height.
     */
    public int buttonSize;
    public int offset;
    public float firstOffset, secondOffset;
    public TextView titleText;
    public float correction;
    public Button saveButton;
    public Button cancelButton;
    public Vibrator vibrator;
    /**
     * Written by DragTouchListener on touch down and read by it on move to keep the finger's grab
     * point on the button.
     */
    public int touchDownX, touchDownY;


    /**
     * Each call creates a new button whose top-left corner is the centred position shifted by
     * offset; for example, with a 1080 px screen the size is 540 and x = 540 - 270 - 50 = 220.
     */
    public final void placeAddButton(int offset) {
        addButton = new Button(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        addButton.setLayoutParams(layoutParams);
        addButton.setBackgroundResource(R.drawable.icon_add_white);
        addButton.setX(MyApplication.screenWidth / 2.0F - buttonSize / 2 - offset);
        addButton.setY(MyApplication.screenHeight / 2.0F - buttonSize / 2 - offset);
        layout.addView(addButton);
        // The start position is captured once, after the first layout; removing the listener stops
        // later drag layouts from overwriting it, which would make every measured drift zero.
        addButton.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                  addButtonLocation = new int[2];
                  addButton.getLocationOnScreen(addButtonLocation);
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                      addButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  } else {
                      // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
                      addButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                  }
              }
          });

        // 對addButton設置觸摸監聽
        DragTouchListener dragTouchListener = new DragTouchListener(this);
        addButton.setOnTouchListener(dragTouchListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // The floating button is hidden while calibrating; onDismiss shows it again if the
        // fab_visibility preference allows it.
        if (context != null && ((MainActivity) context).fab != null) {
            ((MainActivity) context).fab.hide();
        }
        buttonSize = MyApplication.screenWidth / 2;
        layout = (RelativeLayout) inflater.inflate(R.layout.bookmark_correction_dialog, container);
        layout.setBackgroundColor(Color.parseColor("#563D4942"));
        saveButton = layout.findViewById(R.id.btn_correction_save);
        cancelButton = layout.findViewById(R.id.btn_correction_cancel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        titleText = layout.findViewById(R.id.txt_cor_title);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // The title's top margin is the action bar height, in pixels.
        titleParams.setMargins(0, MyApplication.actionBarHeight, 0, 0);
        titleText.setLayoutParams(titleParams);

        // The first button starts 50 px up and left of centre, and the second starts 50 px down
        // and right.
        offset = 50;
        placeAddButton(offset);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // First press measures the drift with the button shifted one way, the second press
        // with it shifted the other way; the mean of both is saved as the correction
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                if(clickCount == 0) {
                    if (vibrator != null) vibrator.vibrate(50);
                    // Save stays unclickable for 2000 ms so that a repeated tap is not taken as
                    // the second measurement.
                    saveButton.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveButton.setClickable(true);
                        }
                    }, 2000);
                    newButtonLocation = new int[2];
                    addButton.getLocationOnScreen(newButtonLocation);
                    clickCount++;
                    // A 50 px drag down brings the button back to centre and gives 50 - 50 = 0;
                    // stopping 10 px short gives -10.
                    firstOffset = (newButtonLocation[1] - addButtonLocation[1]) - offset;
                    // The first button is removed so that only the newly placed one can be dragged
                    // and measured.
                    layout.removeView(addButton);
                    placeAddButton(-offset);
                    titleText.setText(R.string.ccd_2);
                    toast = Toast.makeText(context, R.string.ac_10, Toast.LENGTH_SHORT);
                }else{
                    if (vibrator != null) vibrator.vibrate(50);
                    currentButtonLocation = new int[2];
                    addButton.getLocationOnScreen(currentButtonLocation);
                    // Subtracting -offset adds 50, because this button started 50 px below centre;
                    // dragging it up 50 gives -50 + 50 = 0.
                    secondOffset = (currentButtonLocation[1] - addButtonLocation[1]) - -offset;
                    correction = (firstOffset + secondOffset) / 2;
                    // Values within ±5 px are stored as 0, for example first 8 and second 2 give a
                    // mean of 5, which is saved as 0.
                    if(correction <= 5 && correction >= -5) correction = 0;

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    editor.putFloat("correction_value_to_dialog_tab_gone2", correction);
                    // commit writes synchronously, so the value is stored before the dialog is
                    // dismissed.
                    editor.commit();
                    dismiss();
                    ((MainActivity) context).resetPagerAdapter();
                    toast = Toast.makeText(context, R.string.ccd_1, Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });

        // Cancel stores nothing, so any earlier correction value is left in place.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((MainActivity) context).resetPagerAdapter();
            }
        });

        return layout;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ((MainActivity) context).resetPagerAdapter();
        // The floating button is shown again only when fab_visibility is true, which is the
        // default when the preference is unset.
        boolean fab_visibility = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("fab_visibility", true);
        if (fab_visibility && ((MainActivity) context).fab != null)
            ((MainActivity) context).fab.show();
    }

}
