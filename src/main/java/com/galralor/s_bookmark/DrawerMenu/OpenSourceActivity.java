package com.galralor.s_bookmark.DrawerMenu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galralor.s_bookmark.R;

/**
 * Open-source licences: a back button and a scrolling text that lists the libraries the app uses
 * and their licences.
 */
public class OpenSourceActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout's scrolling TextView shows the licence list string
        setContentView(R.layout.activity_open_source);

        // Set the status bar color (useful for custom action bar)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The light-status-bar flag exists only from API 23 (M), which the check above guards.
            // It keeps the bar's icons dark and visible on white.
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Button to finish the activity
        LinearLayout oBack = findViewById(R.id.btn_open_source_back);
        oBack.setOnClickListener(v -> finish());
    }
}
