package app.misc;

import androidx.viewpager.widget.ViewPager;

/**
 * Jumps to the other end when an idle state follows a drag at the first or last page, giving a
 * looping pager.
 */
public class LoopPageListener implements ViewPager.j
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
    public void a(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    // scroll state changed
    @Override
    public void a(int state)
    {
        // Idle right after settling is a normal page change and is ignored; idle straight after
        // dragging at an edge triggers the jump.
        if (state == ViewPager.SCROLL_STATE_IDLE && !(lastState == ViewPager.SCROLL_STATE_SETTLING))
        {
            // count is the last page index, e.g. 5 pages gives 4.
            final int count = viewPager.getAdapter().a() - 1;
            if (startPage == 0)
            {
                // startPage is never assigned in this class, so it stays 0 unless set from
                // outside.
                viewPager.a(count, false);
            }
            else if (startPage == count)
            {
                viewPager.a(0, false);
            }
        }
        lastState = state;
    }
}
