/*
 * Builds the pages of the tutorial pager. Each call to getItem makes a new fragment for its
 * position, and the pager is told the number of pages through count. The screen width passed in is
 * only stored.
 */
package app.bookmark.tab.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.tutorial.Tutorial1Fragment;
import app.tutorial.Tutorial2Fragment;
import app.tutorial.Tutorial3Fragment;
import app.tutorial.Tutorial4Fragment;
import app.tutorial.Tutorial5Fragment;

/**
 * Pages of the newcomer tutorial: position p shows Tutorial(p + 1)Fragment. The pages read
 * MyApplication.screenWidth themselves, so the width given here is only kept.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page total reported to the pager. Positions from 4 upward all show the fifth fragment.
     */
    public int count;
    public Integer screenWidth;

    public TutorialPagerAdapter(FragmentManager fragmentManager, int count, Integer screenWidth) {
        super(fragmentManager);
        this.count = count;
        this.screenWidth = screenWidth;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Tutorial1Fragment();
            case 1:
                return new Tutorial2Fragment();
            case 2:
                return new Tutorial3Fragment();
            case 3:
                return new Tutorial4Fragment();
            // Catches position 4 and every position beyond it.
            default:
                return new Tutorial5Fragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
