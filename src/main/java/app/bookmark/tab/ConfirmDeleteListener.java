/*
 * Click handler tied to one icon id that resets selection state in MainActivity and in the
 * fragment before opening that icon's menu.
 */
package app.bookmark.tab;

import android.view.View;

import com.galralor.s_bookmark.MainActivity;

/**
 * Leaves selection mode and reloads the fragment, then opens the item menu for the icon given at
 * construction.
 */
public class ConfirmDeleteListener implements View.OnClickListener {
    private final IconGridFragment fragment;
    private final Integer iconId;

    public ConfirmDeleteListener(IconGridFragment fragment, Integer iconId) {
        this.fragment = fragment;
        this.iconId = iconId;
    }

    @Override
    public void onClick(View v) {

        ((MainActivity) fragment.context).exitSelectionMode();

        ((MainActivity) fragment.context).reloadFragment();

        // The removal is skipped when the multi-select menu layout is null.
        if (fragment.multiMenuLayout != null) {

            fragment.contentLayout.removeView(fragment.multiMenuLayout);

        }

        ((MainActivity) fragment.context).multiMenuOpen = false;

        // Both the activity's multiMenuOpen and the fragment's manageMode are cleared, so neither
        // treats the menu as still open.
        fragment.manageMode = false;

        fragment.openItemMenu(iconId);
        // The ad layout is made visible only when ads are not removed and the layout exists.
        if (!((MainActivity) fragment.context).adsRemoved) {

            if (((MainActivity) fragment.context).adViewLayout != null) {

                ((MainActivity) fragment.context).adViewLayout.setVisibility(View.VISIBLE);

            }
        }
    }

}
