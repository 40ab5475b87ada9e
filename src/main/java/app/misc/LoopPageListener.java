package app.misc;

import androidx.viewpager.widget.ViewPager;

/**
 * Jumps to the other end when an idle state follows a drag at the first or last page, giving a
 * looping pager.
 */
public class LoopPageListener implements ViewPager.OnPageChangeListener
{
    public ViewPager viewPager;
    public int startPage;
    public int lastState;

    // loops around from selected page to other
    public LoopPageListener(ViewPager viewPager)
    {
        this.viewPager = viewPager;
    }

    // page scrolled
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    // scroll state changed
    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Idle right after settling is a normal page change and is ignored; idle straight after
        // dragging at an edge triggers the jump.
        if (state == ViewPager.SCROLL_STATE_IDLE && lastState != ViewPager.SCROLL_STATE_SETTLING)
        {
            // lastPage is the last page index, e.g. 5 pages gives 4.
            final int lastPage = viewPager.getAdapter().getCount() - 1;
            if (startPage == 0)
            {
                viewPager.setCurrentItem(lastPage, false);
            }
            else if (startPage == lastPage)
            {
                viewPager.setCurrentItem(0, false);
            }
        }
        lastState = state;
    }

    // page selected
    @Override
    public void onPageSelected(int position)
    {
        startPage = position;
    }
}
