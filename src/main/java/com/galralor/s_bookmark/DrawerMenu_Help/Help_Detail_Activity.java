/*
 * Displays one help topic passed in by HelpActivity: the title underlined, the body text, and an
 * image only when a drawable name arrives in the image_1 extra.
 */
package com.galralor.s_bookmark.DrawerMenu_Help;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galralor.s_bookmark.R;

public class Help_Detail_Activity extends AppCompatActivity {
    @Override public void onBackPressed(){
        super.onBackPressed();
        finish(); /* Current activity close */
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail_fragment);

        if(Build.VERSION.SDK_INT >=23){ /* For status bar icon color */
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        LinearLayout btn_help_detail_back = findViewById(R.id.btn_help_detail_back);
        btn_help_detail_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish(); /* Current activity close */
            }
        });

        Intent intent = getIntent();

        TextView selectedTitle = findViewById(R.id.selectedTitle);
        // getExtras() is assumed non-null, which holds when this screen is opened from
        // HelpActivity's onTitleSelected.
        selectedTitle.setText(intent.getExtras().getString("title"));
        // OR-ing the underline flag onto the current paint flags keeps any flags already set.
        selectedTitle.setPaintFlags(selectedTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView detailsText = findViewById(R.id.detailsText);
        detailsText.setText(intent.getExtras().getString("details"));

        String packageName = getPackageName(); /* For getting R.drawable package name */

        ImageView mImageView;
        mImageView = findViewById(R.id.help_image_1);
        // A null name hides the view with GONE so it takes no layout space, instead of leaving an
        // empty gap.
        if(intent.getExtras().getString("image_1")!=null){
            mImageView.setVisibility(View.VISIBLE);
            // getIdentifier looks the name up among this package's drawables at runtime, so a
            // renamed drawable is not caught at build time and the old name no longer resolves.
            mImageView.setImageResource(
                    getResources().getIdentifier(intent.getExtras().getString("image_1"),"drawable", packageName));
        } else{
            mImageView.setVisibility(View.GONE);
        }
    }
}
