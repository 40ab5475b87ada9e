/*
 * Shows bookmark viewer pages as swipeable tabs, one ViewerFragment per row of fragment_table
 * ordered by FragOrder, and keeps a history of the pages the user swiped away from. onCreate
 * builds ViewerPagerAdapter, whose constructor fills the activity's titles and fragmentIndices
 * lists through queryColumn. The page listener pushes each page the user leaves onto pageTracker,
 * and onBackPressed pops from it. The programmaticScroll flag links the two, so jumps made by the
 * back button are not recorded again.
 */
package com.galralor.s_bookmark.Screen_viewer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;

import app.bookmark.tab.BookmarkDatabase;
import app.misc.IntRingBuffer;
import app.misc.LoopPageListener;
import app.viewer.ViewerFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.galralor.s_bookmark.Assist.CustomViewPager;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class Main2Activity extends AppCompatActivity {

    // ViewPager to hold fragments
    public CustomViewPager viewPager;


    /**
     * Both lists come from the same query ordered by FragOrder, so position n in titles and in
     * fragmentIndices describes the same table row; getCount uses titles alone.
     */
    public class ViewerPagerAdapter extends FragmentPagerAdapter {

        public ViewerPagerAdapter(FragmentManager fm) {
            super(fm);
            // Column 1 gives the tab titles and column 0 the indices. These assignments fill the
            // activity's own fields, so the adapter must be built before anything reads them.
            titles = queryColumn("fragment_table", 1, "FragOrder", 1);
            fragmentIndices = queryColumn("fragment_table", 0, "FragOrder", 1);
        }

        @Override
        public Fragment getItem(int position) {
            // The stored index is text and is parsed here, so a value that is not an integer
            // throws NumberFormatException. For example, a row holding "3" yields a fragment whose
            // param1 argument is 3.
            Integer fragIndex = Integer.parseInt(fragmentIndices.get(position));
            Fragment fragment = new ViewerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("param1", fragIndex);

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

    public TabLayout tabLayout;
    public ViewerPagerAdapter adapter;
    public ArrayList<String> titles;
    public ArrayList<String> fragmentIndices;

    // Context used for toasts
    public Context context;

    // Variables + IntRingBuffer for navigating history fragments
    public IntRingBuffer pageTracker;
    /**
     * Last selected position; it is the value pushed to pageTracker when the user moves away.
     */
    public int currentPage = 0;
    /**
     * Set just before a jump made by code, so the next onPageSelected call updates currentPage
     * without adding history; that call resets the flag to false.
     */
    public boolean programmaticScroll;

    // To be used for back-button final check
    public long lastBackPressTime;

    // Method to retrieve ArrayList of values of column,
    // given the target table, the target column index,
    // the ordering column and the direction (1 ascending, 2 descending)
    public ArrayList<String> queryColumn(String tableName, Integer columnNum, String orderBy, Integer ascDesc) {

        // Create or get data from table and columnName
        BookmarkDatabase bookmarkDatabase = BookmarkDatabase.getInstance(this);
        // Any ascDesc other than 1 or 2 returns null without opening a cursor. The two branches
        // differ only in sort direction, and each closes its cursor after copying the column. An
        // empty table gives an empty list.
        Cursor cursor;

        // Retrieve data and populate the list
        if (ascDesc == 1) {
            // Every row of the table is read.
            cursor = bookmarkDatabase.queryAllOrderedAsc(tableName, orderBy);
            ArrayList<String> list = new ArrayList<>();
            // Values are copied as strings whatever the column type, in cursor order.
            while (cursor.moveToNext()) {
                String column = cursor.getString(columnNum);
                list.add(column);
            }
            cursor.close();
            return list;
        } else if (ascDesc == 2) {
            cursor = bookmarkDatabase.queryAllOrderedDesc(tableName, orderBy);
            ArrayList<String> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                String column = cursor.getString(columnNum);
                list.add(column);
            }
            cursor.close();
            return list;
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the history first. The flag is raised before setCurrentItem so onPageSelected
        // does not push the page being left, and false turns off the scroll animation.
        if (!pageTracker.isEmpty()) {
            programmaticScroll = true;
            viewPager.setCurrentItem(pageTracker.pop(), false);
        }
        else {
            long currTime = System.currentTimeMillis();
            // With no history, a second press within 3000 ms exits. With lastBackPressTime still
            // 0, the first press shows the toast; presses at 10000 and then 11500 leave a gap of
            // 1500, so the second press calls super.
            if (currTime - lastBackPressTime > 3000) {
                Toast.makeText(context, context.getResources().getString(R.string.onbackpressed), Toast.LENGTH_SHORT).show();
                lastBackPressTime = currTime;
            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // The toast in onBackPressed reads this field.
        context = this;

        // Initiate database instance
        BookmarkDatabase.getInstance(this);

        // Initiate preferences
        PreferenceManager.getDefaultSharedPreferences(context);

        // FloatingActionButton for moving back to MainActivity
        FloatingActionButton to_normal = findViewById(R.id.fab_to_normal);
        to_normal.bringToFront();
        to_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toNormal = new Intent(Main2Activity.this, MainActivity.class);
                startActivity(toNormal);
                // finish takes this viewer off the back stack after MainActivity starts.
                finish();
            }
        });

        // Set up tab and viewPager
        tabLayout = (TabLayout) findViewById(R.id.viewer_tab);
        viewPager = (CustomViewPager) findViewById(R.id.viewer_viewpager);
        adapter = new ViewerPagerAdapter(getSupportFragmentManager());
        // Tabs are linked after the adapter is set, so TabLayout can take its titles from
        // getPageTitle.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Function Additions
        pageTracker = new IntRingBuffer();
        viewPager.addOnPageChangeListener(new LoopPageListener(viewPager) {
            @Override
            public void onPageSelected(int position) {
                // A change made by the user records the page being left: swiping from 0 to 2
                // pushes 0 and sets currentPage to 2. A change made by code only updates
                // currentPage. Selecting the same position records nothing.
                if (!programmaticScroll) {
                    if (currentPage != position) {
                        pageTracker.push(currentPage);
                        currentPage = position;
                    }
                }
                else {
                    if (currentPage != position) {
                        currentPage = position;
                    }
                }
                programmaticScroll = false;
                // Stores the selected position in LoopPageListener's startPage field.
                super.startPage = position;
            }
        });

    }
}
