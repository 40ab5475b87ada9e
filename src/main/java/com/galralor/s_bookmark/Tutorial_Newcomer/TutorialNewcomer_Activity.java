/*
 * Runs a five-page onboarding pager with dot indicators, a Next button that advances and closes on
 * the last page, and a Pass button that asks for confirmation before closing. lastPageIndex, set
 * in onCreate, is shared by three parts: the adapter size, the button handler and the page
 * listener. The listener changes the button label when the last page is reached.
 */
package com.galralor.s_bookmark.Tutorial_Newcomer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.bookmark.dialog2.YesNoDialog;
import app.bookmark.tab.tutorial.TutorialPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.galralor.s_bookmark.R;

import java.util.Locale;

public class TutorialNewcomer_Activity extends AppCompatActivity {

    public Integer lastPageIndex;
    public Integer screenWidth;

    public TextView nextText;
    public LinearLayout nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_newcomer);

        // Get screen width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width in pixels is read before the adapter is made, because it is passed to the
        // adapter's constructor.
        screenWidth = metrics.widthPixels;

        lastPageIndex = 4;

        // ViewPager within Tutorial
        final ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
        FragmentManager pagerAdapterManager = getSupportFragmentManager();
        // Page count is lastPageIndex + 1, so 4 gives pages 0 to 4.
        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(pagerAdapterManager, lastPageIndex + 1, screenWidth);
        pager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);

        // TabLayout Indicators
        TabLayout indicatorTabs = (TabLayout) findViewById(R.id.tutorial_tab_layout);
        // The true flag lets the indicators refresh when the adapter's content changes.
        indicatorTabs.setupWithViewPager(pager, true);

        // "Start" button + TextView under it
        nextText = (TextView) findViewById(R.id.text_tutorial_next);
        nextButton = (LinearLayout) findViewById(R.id.btn_tutorial_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentItem returns an int and lastPageIndex is unboxed, so this is a numeric
                // test. On pages 0 to 3 the pager moves forward one page; on page 4 the activity
                // closes.
                if (pager.getCurrentItem() != lastPageIndex) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                else {
                    finish();
                }
            }
        });

        // "Pass" button
        TextView passButton = findViewById(R.id.btn_tutorial_pass);
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final YesNoDialog dialog = new YesNoDialog(TutorialNewcomer_Activity.this);
                // The window background is made transparent, so the dialog's own layout is drawn
                // without the default frame.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.title = getResources().getString(R.string.atn_2);
                dialog.subtitle = getResources().getString(R.string.tna_1);

                dialog.setOkAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming closes both the dialog and the tutorial; cancelling only
                        // closes the dialog.
                        finish();
                    }
                });
                dialog.setCancelAction(v1 -> dialog.dismiss());
                dialog.show();
            }
        });

        // TextView changes with pager
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The label depends on the default locale's country code, not its language: KR
                // gets the Korean strings and every other country the English ones. The listener
                // runs only when the page changes, so the label shown on page 0 at start comes
                // from the layout.
                if (Locale.getDefault().getCountry().equals("KR")) {
                    if (position == lastPageIndex) {
                        nextText.setText("시작하기");
                    } else {
                        nextText.setText("다 음");
                    }
                }
                else {
                    if (position == lastPageIndex) {
                        nextText.setText("FINISH");
                    } else {
                        nextText.setText("NEXT");
                    }
                }
                // The colour is set again on every page change.
                nextText.setTextColor(Color.WHITE);
            }
        });

    }
}
