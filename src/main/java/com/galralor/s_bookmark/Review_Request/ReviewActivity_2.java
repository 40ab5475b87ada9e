/*
 * Feedback screen whose first button opens an email composer with the recipient and a body
 * prefilled from string resources, including the app version; the second button just closes. Both
 * review_back and system back bring ReviewActivity_main to the top with CLEAR_TOP and SINGLE_TOP.
 */
package com.galralor.s_bookmark.Review_Request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class ReviewActivity_2 extends AppCompatActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_2);

        int screenWidth = MyApplication.screenWidth;

        final LinearLayout btn_1 = findViewById(R.id.review_sub2_btn_1);

        ViewGroup.LayoutParams params = btn_1.getLayoutParams();
        // Same 70% sizing as the other review screens, truncated to an int.
        params.width = (int)(screenWidth*0.7);
        btn_1.setLayoutParams(params);

        final LinearLayout btn_2 = findViewById(R.id.review_sub2_btn_2);

        ViewGroup.LayoutParams params1 = btn_2.getLayoutParams();
        params1.width = (int)(screenWidth*0.7);
        btn_2.setLayoutParams(params1);

        /* Goto mail with some template text */
        btn_1.setOnClickListener(new View.OnClickListener() { /* LISTENER: Button */
            @Override
            public void onClick(View v) {
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in
                // one.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                // The body is plain concatenation with one trailing newline, so any spacing
                // between the pieces must be inside the string resources themselves.
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.csa_1)
                        + getResources().getString(R.string.csa_2) + getString(R.string.app_version)
                        + getResources().getString(R.string.csa_3) + getResources().getString(R.string.csa_4)
                        + getResources().getString(R.string.csa_5) + "\n");

                // startActivity throws ActivityNotFoundException when no app handles ACTION_SEND;
                // the catch ignores it, so the click does nothing visible and finish is skipped,
                // leaving this screen open.
                try {
                    startActivity(emailIntent);
                    finish();
                }catch (Exception e){}
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() { /* LISTENER: Button */
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView decline_btn = findViewById(R.id.review_back);
        decline_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // review_back returns to the main review screen below, clearing this one off the
                // back stack.
                Intent intent = new Intent(ReviewActivity_2.this, ReviewActivity_main.class);
                // SINGLE_TOP lets the existing main screen receive the intent instead of being
                // recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Back runs the default handling, which finishes this screen, then brings ReviewActivity_main
     * forward the same way review_back does.
     */
    @Override public void onBackPressed(){
        super.onBackPressed();
        startActivity(new Intent(this, ReviewActivity_main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
