package app.bookmark.dialog;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Closes the editor once the top menu has slid out after a save. SaveIconTask has already
 * restored the FAB, the ad and the page, so only the dismissal is left; it is posted to a handler
 * so that it runs after the animation callback returns, as dismissAnimated does.
 */
public class DismissAnimationListener implements Animation.AnimationListener {
    public final EditIconDialog dialog;

    /**
     * The task is not stored; dismissing needs only the dialog.
     */
    public DismissAnimationListener(EditIconDialog.SaveIconTask task, EditIconDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // new Handler() binds to the calling thread's looper, so the dismissal runs later on the
        // same UI thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
