/*
 * First screen of the review request: shows the app logo and two 70%-width buttons, each opening
 * one of the two follow-up screens on top of this one. This screen stays in the back stack under
 * them, which is where their CLEAR_TOP back navigation lands. The back button here is ignored.
 */
package com.galralor.s_bookmark.Review_Request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.misc.GlideApp;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class ReviewActivity_main extends AppCompatActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_main);

        ImageView mImageView;
        mImageView = findViewById(R.id.pic_review_main);
        // Wrapping the id in Integer makes Glide treat it as a resource id; skipping the memory
        // cache and using DiskCacheStrategy.NONE means the logo is decoded again on each load.
        GlideApp.with(this)
            .load(Integer.valueOf(R.drawable.logo_bookmark_512px))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(mImageView);

        int screenWidth = MyApplication.screenWidth;

        final LinearLayout btn_1 = findViewById(R.id.review_main_btn_1);

        ViewGroup.LayoutParams params = btn_1.getLayoutParams();
        params.width = (int)(screenWidth*0.7);
        btn_1.setLayoutParams(params);

        final LinearLayout btn_2 = findViewById(R.id.review_main_btn_2);

        ViewGroup.LayoutParams params1 = btn_2.getLayoutParams();
        params1.width = (int)(screenWidth*0.7);
        btn_2.setLayoutParams(params1);

        btn_1.setOnClickListener(new View.OnClickListener() { /* LISTENER: Button */
            @Override
            public void onClick(View v) {
                // No finish here, so this screen remains below ReviewActivity_1.
                Intent intent = new Intent(ReviewActivity_main.this, ReviewActivity_1.class);
                startActivity(intent);
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() { /* LISTENER: Button */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReviewActivity_main.this, ReviewActivity_2.class);
                startActivity(intent);
            }
        });
    }

    /* The back button is ignored on this screen. */
    @Override public void onBackPressed(){
        // Not calling super means back never finishes this activity.
        return;
    }
}
