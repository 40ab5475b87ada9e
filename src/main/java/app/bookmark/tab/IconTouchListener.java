/*
 * Handles touches on the icon views of an IconGridFragment and keeps all gesture state in that
 * fragment's fields. ACTION_DOWN finds the touched item by matching the view tag to an item's
 * iconId. In select or share mode it then toggles the item in selectedIds; otherwise it presses
 * the icon and schedules the fragment's long-press task. ACTION_MOVE past the touch slop,
 * ACTION_CANCEL and ACTION_UP cancel a pending long press unless it already fired, and ACTION_MOVE
 * and ACTION_UP also undo the press feedback. A quick ACTION_UP opens the item: the edit flow in
 * fast-edit mode, otherwise a web link or an app launch.
 */
package app.bookmark.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.bookmark.dialog.EditIconDialog;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

/**
 * Suppressed because onTouch consumes every event and never calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class IconTouchListener implements View.OnTouchListener {

    /**
     * Every piece of press, selection and long-press state lives in this fragment, so it carries
     * over from one event to the next.
     */
    private final IconGridFragment fragment;

    public IconTouchListener(IconGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // This cast runs for every event, so the listener must only be set on ImageView instances,
        // or a ClassCastException is thrown.
        fragment.touchedImageView = (ImageView) view;

        int eventAction = motionEvent.getAction();

        switch (eventAction) {

            // Stops the ViewPager from taking the gesture while the press is decided; ACTION_MOVE
            // past the slop hands it back.
            case MotionEvent.ACTION_DOWN:

                ((MainActivity) fragment.context).viewPager.requestDisallowInterceptTouchEvent(true);

                // Down time and raw screen position are kept for the tap test on ACTION_UP and for
                // the slop test on ACTION_MOVE.
                fragment.downTime = System.currentTimeMillis();
                
                fragment.downRawX = (int)motionEvent.getRawX();

                fragment.downRawY = (int)motionEvent.getRawY();

                // Reset so that a miss, meaning no matching item or a touch outside a round icon,
                // leaves null; the rest of the down handling and the tap on ACTION_UP then do
                // nothing.
                fragment.selectedIndex = null;

                // Linear search that matches the view's Integer tag to an item's iconId; the first
                // match wins.
                for (int counter = 0; counter < fragment.iconItems.size(); counter++) {

                    if (fragment.iconItems.get(counter).iconId.equals((Integer) view.getTag())) {
                        
                        fragment.selectedIndex = counter;

                        IconGridFragment.IconItem icon = fragment.iconItems.get(counter);

                        // round icons only react to touches inside their circle
                        if (icon.shape == 1) {

                            float centerX = icon.posX + icon.width / 2;
                            float centerY = icon.posY + icon.height / 2;

                            // The distance from the touch to the icon centre is compared with the
                            // mean of the two half-sizes. A 100 by 80 icon gives radii 50 and 40
                            // and a limit of 45, so a touch 46 px from the centre counts as a
                            // miss.
                            double distance = Math.sqrt((fragment.downRawX - centerX) * (fragment.downRawX - centerX) + (fragment.downRawY - centerY) * (fragment.downRawY - centerY));
                            double radiusX = icon.width / 2;
                            double radiusY = icon.height / 2;

                            if (distance > (radiusX + radiusY) / 2) {

                                fragment.selectedIndex = null;

                            }
                        }

                        break;

                    }

                }

                fragment.touchedView = view;

                // A touch that hits no item stops here; touchedView is still updated, but the
                // label, the image flag and the selection are not.
                if (fragment.selectedIndex == null) { break; }

                // Each icon's label is found by a tag equal to the negated iconId; for example,
                // icon 7 has a label tagged -7.
                fragment.touchedLabel = (TextView) fragment.contentLayout.findViewWithTag(-fragment.iconItems.get(fragment.selectedIndex).iconId);

                fragment.useImageView = fragment.iconItems.get(fragment.selectedIndex).hasImage;


                // In select mode a touch toggles the item's membership in selectedIds, and the
                // count view at the end shows the new size.
                if (((MainActivity) fragment.context).selectMode) {

                    fragment.touchedId = fragment.iconItems.get(fragment.selectedIndex).iconId;

                    // A touch on an item that is already selected deselects it; clearing the tint
                    // sits in a try block, so a failure there still leaves the removal to run.
                    if (fragment.selectedIds.contains(fragment.touchedId)) {

                        try {

                            // Deselecting the anchor ends multi-select and resets anchorId to 0,
                            // so the next item selected becomes the new anchor.
                            if (fragment.touchedId.equals(fragment.anchorId) ) {

                                fragment.multiSelectActive = false;

                                fragment.anchorId = 0;
                            }

                            if (!fragment.useImageView) {

                                view.getBackground().clearColorFilter();

                            } else {

                                fragment.touchedImageView.clearColorFilter();

                            }

                        } catch (Exception ignored) {}

                        fragment.selectedIds.remove(fragment.touchedId);

                    } else {

                        // The first item selected while no anchor exists becomes the anchor: it is
                        // tinted red, and a 50 ms vibration and a toast confirm it.
                        if (!fragment.multiSelectActive) {

                            if (!fragment.useImageView) {

                                view.getBackground().setColorFilter(Color.parseColor("#ffff0000"), PorterDuff.Mode.DARKEN);

                            } else {

                                fragment.touchedImageView.setColorFilter(Color.parseColor("#ffff0000"), PorterDuff.Mode.DARKEN);

                            }

                            fragment.multiSelectActive = true;

                            fragment.anchorId = fragment.touchedId;

                            fragment.vibrator = (Vibrator) fragment.getContext().getSystemService(Context.VIBRATOR_SERVICE);

                            if (fragment.vibrator != null) fragment.vibrator.vibrate(50);

                            Toast toast = Toast.makeText(fragment.context, R.string.bmf_28, Toast.LENGTH_SHORT);
                            toast.show();

                        } else {

                            // Later selections get a half-transparent black darken, which keeps
                            // them apart from the red anchor.
                            if (!fragment.useImageView) {

                                view.getBackground().setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);

                            } else {

                                fragment.touchedImageView.setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);

                            }
                        }

                        fragment.selectedIds.add(fragment.touchedId);
                    }

                } else if (!((MainActivity) fragment.context).shareActive) {

                    // Normal mode, neither select nor share: the press feedback shrinks the icon
                    // and its label to 90% and darkens the icon.
                    try {

                        view.animate().scaleX(0.9F).scaleY(0.9F).setDuration(140).setInterpolator(new OvershootInterpolator());

                        fragment.touchedLabel.animate().scaleX(0.9F).scaleY(0.9F).setDuration(140).setInterpolator(new OvershootInterpolator());

                        if (!fragment.useImageView) {

                            view.getBackground().setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);

                        } else {

                            fragment.touchedImageView.setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);

                        }

                    } catch (Exception ignored) {}

                    // longPressed starts false for this press, and the move, cancel and up
                    // handlers cancel the task or run the tap only while it is still false.
                    fragment.longPressed = false;

                    // The runnable is created once per fragment and reused for later presses.
                    if (fragment.longPressTask == null) {

                        fragment.longPressTask = fragment.new LongPressRunnable();

                    }

                    // The task fires after the system long-press timeout plus 152 ms unless
                    // cancelLongPress removes it first.
                    fragment.handler.postDelayed(fragment.longPressTask, ViewConfiguration.getLongPressTimeout()+152);

                    // Leaves before the count update below, which only the select and share
                    // branches reach.
                    break;

                } else {


                    // Share mode toggles the item like select mode, but it never sets an anchor or
                    // uses the red tint.
                    fragment.touchedId = fragment.iconItems.get(fragment.selectedIndex).iconId;

                    if (fragment.selectedIds.contains(fragment.touchedId)) {

                        try {

                            if (!fragment.useImageView) {

                                view.getBackground().clearColorFilter();

                            } else {

                                fragment.touchedImageView.clearColorFilter();

                            }

                        } catch (Exception ignored) {}

                        fragment.selectedIds.remove(fragment.touchedId);

                    } else {

                        if (!fragment.useImageView) {

                            view.getBackground().setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);

                        } else {

                            fragment.touchedImageView.setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);

                        }

                        fragment.selectedIds.add(fragment.touchedId);
                    }
                }

                fragment.selectedCountView.setText(String.valueOf(fragment.selectedIds.size()));

                break;

            // In select mode moves are ignored, so dragging never undoes a toggle made on down.
            case MotionEvent.ACTION_MOVE:

                if (((MainActivity) fragment.context).selectMode) { break; }

                int curX = (int)motionEvent.getRawX();
                int curY = (int)motionEvent.getRawY();

                int distX = fragment.downRawX - curX;
                int distY = fragment.downRawY - curY;

                // Movement beyond the touch slop on either axis counts as a drag: the pager may
                // intercept again, the press feedback is undone and a pending long press is
                // cancelled.
                if ((Math.abs(distX) > MyApplication.touchSlop) || (Math.abs(distY) > MyApplication.touchSlop)) {

                    ((MainActivity) fragment.context).viewPager.requestDisallowInterceptTouchEvent(false);

                    try {

                        if (!fragment.useImageView) {

                            view.getBackground().clearColorFilter();

                        } else {

                            fragment.touchedImageView.clearColorFilter();

                        }

                        view.animate().scaleX(1F).scaleY(1F).setDuration(200).setInterpolator(new OvershootInterpolator());

                        fragment.touchedLabel.animate().scaleX(1F).scaleY(1F).setDuration(200).setInterpolator(new OvershootInterpolator());

                    } catch (Exception ignored) {}

                    // A long press that has already fired is left alone.
                    if (!fragment.longPressed) {

                        IconGridFragment.cancelLongPress(fragment);
                    }
                }

                break;

            // Cancel restores disallow-intercept on the pager and, outside select mode, cancels a
            // long press that has not fired.
            case MotionEvent.ACTION_CANCEL:

                ((MainActivity) fragment.context).viewPager.requestDisallowInterceptTouchEvent(true);

                if (((MainActivity) fragment.context).selectMode) { break; }

                if (!fragment.longPressed) {

                    IconGridFragment.cancelLongPress(fragment);

                }

                break;

            case MotionEvent.ACTION_UP:

                ((MainActivity) fragment.context).viewPager.requestDisallowInterceptTouchEvent(true);

                // Up does nothing in select or share mode, because the toggle already happened on
                // down.
                if (((MainActivity) fragment.context).selectMode) { break; }

                if (((MainActivity) fragment.context).shareActive) { break; }

                try {

                    // While the fragment shows a dialog the darken tint stays on the icon, but the
                    // scale still returns to full size.
                    if (!fragment.dialogShowing) {

                        if (!fragment.useImageView) {

                            view.getBackground().clearColorFilter();

                        } else {

                            fragment.touchedImageView.clearColorFilter();

                        }
                    }

                    view.animate().scaleX(1F).scaleY(1F).setDuration(200).setInterpolator(new OvershootInterpolator());

                    fragment.touchedLabel.animate().scaleX(1F).scaleY(1F).setDuration(200).setInterpolator(new OvershootInterpolator());

                } catch (Exception ignored) {}

                // Only a press whose long-press task has not run can become a tap; cancelling
                // first stops the task from firing after release.
                if (!fragment.longPressed) {

                    IconGridFragment.cancelLongPress(fragment);

                    // A null selectedIndex means the down touch missed every item.
                    if (fragment.selectedIndex == null) { break; }

                    // A tap must end within 150 ms of the down; a down at 1000 ms and an up at
                    // 1120 ms passes, an up at 1160 ms does not.
                    long timestamp = System.currentTimeMillis();

                    // short tap
                    if ((timestamp - fragment.downTime) < 150 && fragment.selectedIndex >= 0) {

                        // The release position is measured against the down position, not against
                        // the last move.
                        curX = (int)motionEvent.getRawX();

                        curY = (int)motionEvent.getRawY();

                        distX = fragment.downRawX - curX;

                        distY = fragment.downRawY - curY;

                        // Passes when at least one axis moved less than the slop; for example, 2
                        // px across and 40 px down still passes.
                        if ((Math.abs(distX) < MyApplication.touchSlop) || (Math.abs(distY) < MyApplication.touchSlop)) {

                            Integer localPosition = fragment.selectedIndex;

                            // Fast-edit mode opens the item for editing instead of launching it.
                            if (((MainActivity) fragment.context).fastEditMode) {

                                fragment.selectedId = fragment.iconItems.get(localPosition).iconId;

                                SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.context);
                                // A stored value within 0.01 of 11.1, or no stored value since the
                                // default is 11.1, shows the confirm dialog. Any other stored
                                // value hides the icon and its label and opens EditIconDialog full
                                // screen.
                                Float correctionValue = appPreferences.getFloat("correction_value_to_dialog_tab_gone2", 11.1F);

                                if (Math.abs(correctionValue - 11.1F) < 0.01) {

                                    fragment.showConfirmDialog();

                                } else {

                                    // The icon and its label are hidden before the dialog is
                                    // shown; the label is found by the negated id, as on down.
                                    fragment.touchedView.setVisibility(View.GONE);

                                    fragment.contentLayout.findViewWithTag(-fragment.selectedId).setVisibility(View.GONE);

                                    DialogFragment editDialog = EditIconDialog.newIconInstance(2, 2, fragment.selectedId);
                                    editDialog.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                                    editDialog.show(fragment.getFragmentManager(), "from_fragment");
                                }


                            } else {

                                IconGridFragment.IconItem icon = fragment.iconItems.get(localPosition);

                                // Without packageName the URL is opened as a web link; with it,
                                // packageName is the package whose launch intent is started.
                                if (icon.packageName == null) {

                                    // A null or empty URL makes the tap do nothing.
                                    if ((icon.url != null) && !(icon.url.equals(""))) {

                                        Uri webPath = Uri.parse(icon.url);

                                        if (!icon.url.startsWith("http://") && !icon.url.startsWith("https://")) {

                                            StringBuilder sb = new StringBuilder("https://");
                                            sb.append(icon.url);
                                            webPath = Uri.parse(sb.toString());
                                        }

                                        Intent linkPage = new Intent(Intent.ACTION_VIEW, webPath);
                                        // The link opens only when some activity can handle it;
                                        // otherwise the tap is ignored without notice.
                                        if (linkPage.resolveActivity(fragment.getContext().getPackageManager()) != null) {

                                            fragment.startActivity(linkPage);
                                        }
                                    }

                                } else {

                                    // Any exception while getting or starting the launch intent
                                    // shows a toast instead of propagating.
                                    try {

                                        Intent extraIntent = fragment.getContext().getPackageManager().getLaunchIntentForPackage(icon.packageName);
                                        fragment.startActivity(extraIntent);

                                    } catch (Exception ignored) {

                                        Toast toast = Toast.makeText(fragment.context, R.string.bmf_29, Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }
                            }
                        }
                    }
                }

                break;
        }

        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;

    }


}
