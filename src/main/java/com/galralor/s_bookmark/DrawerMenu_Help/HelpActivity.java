/*
 * Builds a fixed list of help topics from string resources, shows their titles in a list fragment,
 * and opens a detail screen for the tapped topic. onCreate assembles every topic as a three-slot
 * array of title, multi-line body and an optional drawable name, then fills an adapter with the
 * titles alone, in the same order. The title fragment reports a tapped row through
 * OnTitleSelectedListener. onTitleSelected then uses that row position as the index into helpItems
 * and sends the topic's three slots as Intent extras. The list is rebuilt from scratch on every
 * onCreate, so nothing is kept across recreation.
 */
package com.galralor.s_bookmark.DrawerMenu_Help;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galralor.s_bookmark.R;

import java.util.ArrayList;

/**
 * Implements the fragment's listener interface so the title fragment can cast its host to it in
 * onAttach; without the interface that cast would fail.
 */
public class HelpActivity extends AppCompatActivity
    implements Help_Title_Fragment.OnTitleSelectedListener {

    /**
     * Each entry is {title, detail body, drawable name or null}. Slot 0 feeds the adapter and all
     * three slots become extras, so the order here is the row order of the list.
     */
    public ArrayList<String[]> helpItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // The light status bar flag exists from API 23 onward; on a white bar it turns the status
        // icons dark so they stay visible.
        if(Build.VERSION.SDK_INT >=23){ /* For status bar icon color */
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        LinearLayout btn_help_back = (LinearLayout)findViewById(R.id.btn_help_back);
        btn_help_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish(); /* Current activity close */
            }
        });

        helpItems = new ArrayList<>();

        // Each block below reuses title and detail, starting a new StringBuilder so text from the
        // previous topic does not carry over. Bullet dashes and step numbers are literal text in
        // the separators, so inserting a step means renumbering the steps after it by hand.
        String title = getResources().getString(R.string.aaa_31);
        StringBuilder detail = new StringBuilder();
        detail.append(getResources().getString(R.string.aaa_32));
        detail.append("\n- ");
        detail.append(getResources().getString(R.string.aaa_33));
        detail.append("\n\n- ");
        detail.append(getResources().getString(R.string.aaa_34));
        detail.append("\n\n\n");
        detail.append(getResources().getString(R.string.aaa_35));
        detail.append("\n1. ");
        detail.append(getResources().getString(R.string.aaa_36));
        detail.append("\n\n2. ");
        detail.append(getResources().getString(R.string.aaa_37));
        detail.append("\n\n3. ");
        detail.append(getResources().getString(R.string.aaa_38));
        // Null in the third slot tells the detail screen to hide its image.
        helpItems.add(new String[] {title, detail.toString(),null});

        title = getResources().getString(R.string.ha_0_0);
        detail = new StringBuilder();
        detail.append(getResources().getString(R.string.ha_0_1));
        detail.append("\n\n1. ");
        detail.append(getResources().getString(R.string.ha_0_2));
        detail.append("\n");
        detail.append(getResources().getString(R.string.ha_0_3));
        detail.append("\n\n2. ");
        detail.append(getResources().getString(R.string.ha0_4));
        detail.append("\n");
        detail.append(getResources().getString(R.string.ha0_5));
        detail.append("\n\n3. ");
        detail.append(getResources().getString(R.string.ha0_6));
        detail.append("\n\n4. ");
        detail.append(getResources().getString(R.string.ha0_7));
        detail.append("\n\n5. ");
        detail.append(getResources().getString(R.string.ha0_8));
        helpItems.add(new String[] {title, detail.toString(),null});

        title = getResources().getString(R.string.ha6_0);
        detail = new StringBuilder();
        detail.append(getResources().getString(R.string.ha6_1));
        detail.append("\n\n2. ");
        detail.append(getResources().getString(R.string.ha6_2));
        detail.append("\n\n3. ");
        detail.append(getResources().getString(R.string.ha6_3));
        detail.append("\n\n4. ");
        detail.append(getResources().getString(R.string.ha6_4));
        detail.append("\n\n5. ");
        detail.append(getResources().getString(R.string.ha6_5));
        // The third slot is a drawable name, not a resource id; the detail screen resolves it by
        // name at runtime, so it must match a drawable file name exactly.
        helpItems.add(new String[] {title,detail.toString(),"help_youtube_save"});

        title = getResources().getString(R.string.ha2_0);
        detail = new StringBuilder();
        detail.append(getResources().getString(R.string.ha2_1));
        detail.append("\n\n1. ");
        detail.append(getResources().getString(R.string.ha2_2));
        detail.append("\n\n2. ");
        detail.append(getResources().getString(R.string.ha2_3));
        detail.append("\n\n3. ");
        detail.append(getResources().getString(R.string.ha2_4));
        detail.append("\n\n4. ");
        detail.append(getResources().getString(R.string.ha2_5));
        detail.append("\n\n5. ");
        detail.append(getResources().getString(R.string.ha2_6));
        detail.append("\n\n6. ");
        detail.append(getResources().getString(R.string.ha2_7));
        detail.append("\n\n* ");
        detail.append(getResources().getString(R.string.ha2_01));
        helpItems.add(new String[] {title, detail.toString(),null});

        // This topic reuses ha2_2, ha2_3, ha2_4 and ha2_01 from the previous topic, so editing
        // those strings changes both topics.
        title = getResources().getString(R.string.ha1_0);
        detail = new StringBuilder();
        detail.append(getResources().getString(R.string.ha1_1));
        detail.append("\n");
        detail.append(getResources().getString(R.string.ha1_2));
        detail.append("\n\n1. ");
        detail.append(getResources().getString(R.string.ha2_2));
        detail.append("\n\n2. ");
        detail.append(getResources().getString(R.string.ha2_3));
        detail.append("\n\n3. ");
        detail.append(getResources().getString(R.string.ha2_4));
        detail.append("\n\n4. ");
        detail.append(getResources().getString(R.string.ha1_3));
        detail.append("\n\n5. ");
        detail.append(getResources().getString(R.string.ha1_4));
        detail.append("\n\n* ");
        detail.append(getResources().getString(R.string.ha2_01));
        helpItems.add(new String[] {title, detail.toString(),null});

        title = getResources().getString(R.string.ha8_0);
        detail = new StringBuilder();
        detail.append(getResources().getString(R.string.ha8_1));
        detail.append("\n\n1. ");
        detail.append(getResources().getString(R.string.ha8_3));
        detail.append("\n\n2. ");
        detail.append(getResources().getString(R.string.ha8_4));
        detail.append("\n\n3. ");
        detail.append(getResources().getString(R.string.ha8_5));
        detail.append("\n\n4. ");
        detail.append(getResources().getString(R.string.ha8_6));
        detail.append("\n\n5. ");
        detail.append(getResources().getString(R.string.ha8_7));
        detail.append("\n\n6. ");
        detail.append(getResources().getString(R.string.ha8_8));
        helpItems.add(new String[] {title, detail.toString(),null});

        title = getResources().getString(R.string.ha7_0);
        detail = new StringBuilder();
        detail.append(getResources().getString(R.string.ha7_1));
        detail.append("\n\n1. ");
        detail.append(getResources().getString(R.string.ha7_2));
        detail.append("\n\n2. ");
        detail.append(getResources().getString(R.string.ha7_3));
        detail.append("\n\n3. ");
        detail.append(getResources().getString(R.string.ha7_4));
        detail.append("\n\n4. ");
        detail.append(getResources().getString(R.string.ha7_5));
        // The two starred notes follow step 4 after a single newline so they sit directly under
        // it, while numbered steps are separated by a blank line.
        detail.append("\n* ");
        detail.append(getResources().getString(R.string.ha7_6));
        detail.append("\n* ");
        detail.append(getResources().getString(R.string.ha7_7));
        detail.append("\n\n5. ");
        detail.append(getResources().getString(R.string.ha7_8));
        detail.append("\n\n6. ");
        detail.append(getResources().getString(R.string.ha7_9));
        helpItems.add(new String[] {title, detail.toString(),null});

        title = getResources().getString(R.string.ha5_0);
        detail = new StringBuilder();
        detail.append(getResources().getString(R.string.ha5_1));
        detail.append("\n\n");
        detail.append(getResources().getString(R.string.ha5_2));
        detail.append("\n\n");
        detail.append(getResources().getString(R.string.ha5_3));
        detail.append("\n1. ");
        detail.append(getResources().getString(R.string.ha5_4));
        detail.append("\n2. ");
        detail.append(getResources().getString(R.string.ha5_5));
        detail.append("\n- ");
        detail.append(getResources().getString(R.string.ha5_6));
        detail.append("\n- ");
        detail.append(getResources().getString(R.string.ha5_7));
        helpItems.add(new String[] {title, detail.toString(),"help_6_image"});


        // The adapter starts from an empty ArrayList because add() below needs a growable backing
        // list. With only a layout id given, ArrayAdapter expects the root view of
        // simple_list_alter to be a TextView.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this,
                        R.layout.simple_list_alter,
                        new ArrayList<String>());

        // Only titles go into the adapter, in helpItems order, so row i always maps to
        // helpItems.get(i).
        for(int i = 0; i < helpItems.size(); i++)
            adapter.add(helpItems.get(i)[0]);

        /* Looks up the title list fragment and hands it the title adapter */
        Help_Title_Fragment helpTitleFragment = (Help_Title_Fragment)getSupportFragmentManager().findFragmentById(R.id.titles_fragment);

        // The fragment must be declared in activity_help under titles_fragment; if
        // findFragmentById finds none, this call fails with a null reference.
        helpTitleFragment.setListAdapter(adapter);
    }

    /**
     * position is the row position from the title list. It indexes helpItems directly, so both lists must
     * keep the same order.
     */
    @Override public void onTitleSelected(int position){
        // Explicit intent to the detail screen; the extra keys title, details and image_1 must
        // match the names Help_Detail_Activity reads. For example, tapping the third row sends the
        // third topic's body together with the name help_youtube_save.
        Intent intent = new Intent();
        intent.setClass(this, Help_Detail_Activity.class);
        intent.putExtra("title", helpItems.get(position)[0]);
        intent.putExtra("details", helpItems.get(position)[1]);
        intent.putExtra("image_1", helpItems.get(position)[2]);
        startActivity(intent);
    }
    @Override public void onBackPressed(){
        super.onBackPressed();
        finish(); /* Current activity close */
    }
}
