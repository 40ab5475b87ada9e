/*
 * Support screen whose rows each get a click handler in onCreate. The handlers open the tutorial,
 * reset three preference flags, open the Play Store page, share its link, open the open-source
 * notice, or compose a support email. The isStopped flag ties the lifecycle to the email result.
 * onStop sets it when another app covers this screen, onResume clears it, and onActivityResult for
 * request 1111 reads it to pick which toast to show.
 */
package com.galralor.s_bookmark.DrawerMenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.bookmark.dialog2.OkDialog;

import com.galralor.s_bookmark.R;
import com.galralor.s_bookmark.Tutorial_Newcomer.TutorialNewcomer_Activity;

import com.common.view.util.CommonUtil;

public class CustomerSupportActivity extends AppCompatActivity {

    // Set while the activity is stopped, e.g. while the mail app is in front
    public boolean isStopped = false;



    /*
     * ##################################
     *  LIFE CYCLE
     * ##################################
     */
    @Override
    public void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume on return, so the flag still shows
        // whether this activity was stopped when the email result arrives.
        isStopped = false;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Becomes true once the screen is fully covered, for example by the mail app or the Play
        // Store.
        isStopped = true;
    }


    // Show a notice dialog after returning from the Play Store
    public final void showDialog() {
        // Title and subtitle are assigned as fields after construction, before show() is called.
        final OkDialog dialog = new OkDialog(this);
        // The transparent window style is applied only when the dialog has a window.
        if (dialog.getWindow() != null) CommonUtil.applyWindowStyle(Color.TRANSPARENT, dialog.getWindow());

        dialog.title = getResources().getString(R.string.csa_9);
        dialog.subtitle = getResources().getString(R.string.csa_8);
        dialog.setOkButton(v -> dialog.dismiss());


        dialog.setCancelable(true);
        dialog.show();
    }


    // Show a toast after returning from the mail app
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the request code passed with the email intent. The toast is csa_6 if the
        // activity was stopped in between and csa_7 otherwise.
        if (requestCode == 1111) {
            // Toast notification after sending out the email
            Toast.makeText(this,  isStopped ? R.string.csa_6 : R.string.csa_7, Toast.LENGTH_SHORT).show();
        }
    }


    /*
     * Override onBackPressed
     *
     * Finishes the activity when going back
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_support);

        // Set the status bar color (useful for custom action bar)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // set the status bar color
            getWindow().setStatusBarColor(Color.WHITE);
            // set status bar content color
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        // Button to finish the activity
        LinearLayout sBack = findViewById(R.id.btn_support_back);
        sBack.setOnClickListener(v -> finish());


        LinearLayout tNewcomer = findViewById(R.id.menu_tutorial);
        tNewcomer.setOnClickListener(v -> {
            Intent intent = new Intent(CustomerSupportActivity.this, TutorialNewcomer_Activity.class);
            startActivity(intent);
        });


        // Set up the click listener to reset tabs state
        LinearLayout eResetTabState = findViewById(R.id.system_menu_3);
        eResetTabState.setOnClickListener(v -> {
            // Writes to the default shared preferences, not this activity's private preferences.
            SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(CustomerSupportActivity.this);
            SharedPreferences.Editor confUpdater = config.edit();

            // All three flags are set to false in one editor. apply() saves them asynchronously
            // before the confirmation toast.
            confUpdater.putBoolean("tap_main", false);
            confUpdater.putBoolean("tap_web", false);
            confUpdater.putBoolean("edit_dial", false);
            confUpdater.apply();

            Toast.makeText(CustomerSupportActivity.this, R.string.bed_33, Toast.LENGTH_SHORT).show();
        });





        LinearLayout app_rating = findViewById(R.id.menu_app_rating);
        app_rating.setOnClickListener(v -> {
            // launch the Play Store
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The launch is skipped when no app can view the URL, which avoids
            // ActivityNotFoundException. The notice dialog is still posted one second later in
            // either case.
            if (webIntent.resolveActivity(getPackageManager()) != null) { startActivity(webIntent); }

            // Show the notice a second later
            new Handler().postDelayed(() -> showDialog(), 1000L);
        });






        // Share the Play Store link URL to others
        LinearLayout app_link = findViewById(R.id.menu_app_link_share);
        app_link.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.app");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Share");
            shareIntent.setType("text/plain");
            // Wrapping in a chooser shows the share-target picker every time, even if a default
            // app is set.
            startActivity(Intent.createChooser(shareIntent, "Share Link"));
        });


        LinearLayout open_source = findViewById(R.id.menu_support_license);
        open_source.setOnClickListener(v -> {
            // Create an Intent to create a new Activity
            Intent notice = new Intent(CustomerSupportActivity.this, OpenSourceActivity.class);
            startActivity(notice);
        });


        LinearLayout supportEmail = findViewById(R.id.menu_support_email);
        supportEmail.setOnClickListener(v -> {
            Intent intentMail = new Intent(Intent.ACTION_SEND);
            intentMail.setType("text/plain");
            // EXTRA_EMAIL expects an array of recipient addresses, here the single address from
            // the email resource.
            intentMail.putExtra(Intent.EXTRA_EMAIL, new String[]{ getString(R.string.email) });
            // The body concatenates resource strings in a fixed order with the app version in the
            // middle, ending in a newline.
            intentMail.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.csa_1)
                            + getResources().getString(R.string.csa_2)
                            + getString(R.string.app_version)
                            + getResources().getString(R.string.csa_3)
                            + getResources().getString(R.string.csa_4)
                            + getResources().getString(R.string.csa_5)
                            + "\n");
            try {
                // Request code 1111 routes the result to onActivityResult. If no app can send, the
                // exception is swallowed and the user gets no feedback.
                startActivityForResult(intentMail, 1111);
            } catch (Exception e) {
                // Do nothing
            }
        });




    } // End of onCreate







}
