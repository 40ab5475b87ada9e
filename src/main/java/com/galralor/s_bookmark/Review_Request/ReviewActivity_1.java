/*
 * Review prompt screen with two buttons set to 70% of the screen width. The first opens the store
 * page in any app that handles ACTION_VIEW and then closes; the second just closes. System back
 * returns to ReviewActivity_main.
 */
package com.galralor.s_bookmark.Review_Request;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class ReviewActivity_1 extends AppCompatActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_1);

        int screenWidth = MyApplication.screenWidth;

        final LinearLayout btn_1 = findViewById(R.id.review_sub1_btn_1);

        ViewGroup.LayoutParams params = btn_1.getLayoutParams();
        // The width comes from the shared screenWidth value and the cast truncates: 1080 × 0.7 =
        // 756.0 gives 756. Both buttons use the same factor so they line up.
        params.width = (int)(screenWidth*0.7);
        btn_1.setLayoutParams(params);

        final LinearLayout btn_2 = findViewById(R.id.review_sub1_btn_2);

        ViewGroup.LayoutParams params1 = btn_2.getLayoutParams();
        params1.width = (int)(screenWidth*0.7);
        btn_2.setLayoutParams(params1);

        btn_1.setOnClickListener(new View.OnClickListener() { /* LISTENER: Button */
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/details?id=com.example.s_bookmark";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // resolveActivity returns null when no installed app can open the link, which
                // skips startActivity and avoids ActivityNotFoundException; finish runs either
                // way.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                finish();
            }
        });
        // Declining just closes this screen, leaving the main review screen below it.
        btn_2.setOnClickListener(new View.OnClickListener() { /* LISTENER: Button */
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override public void onBackPressed(){
        super.onBackPressed();
        // Back returns to the main review screen below, after the default back handling has
        // finished this one; the flags keep a second copy of it from being stacked.
        startActivity(new Intent(this, ReviewActivity_main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
