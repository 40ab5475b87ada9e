/*
 * Runs the remove-ads screen, with a purchase button, a restore button and a back button, and
 * keeps the ad-free state in RemoveAdsPrefs. onCreate builds bp with this activity as its c_2.c_3
 * argument and calls bp.c() before any click handler can use bp. The listener methods a(), b() and
 * a(String, g) copy bp.e.a("no_banner_ads") into the prefs, and a(int, Throwable) shows an error
 * toast. The purchase handler launches a buy intent whose result comes back through
 * onActivityResult to bp, and onDestroy releases bp's connection. A purchase or restore ends in
 * remove_ad_dialog_true, whose OK button restarts from the splash screen.
 */
package com.galralor.s_bookmark.DrawerMenu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import c.b.a.a.a.c_2;
import c.b.a.a.a.g;

import app.misc.RemoveAdsPrefs;
import app.bookmark.dialog2.YesNoDialog;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.Assist.Splash_with_theme;
import com.galralor.s_bookmark.R;

import java.util.UUID;

public class InAppBillActivity extends AppCompatActivity implements c_2.c_3 {

    /**
     * Persisted ad-free flag. Every handler here sets it from bp.e.a("no_banner_ads") except the
     * restore path, which writes true directly.
     */
    public RemoveAdsPrefs spref;
    public c_2 bp;
    public Context context;
    /**
     * Snapshot taken once in onCreate and read only by the restore handler, so later purchase
     * callbacks do not change it.
     */
    public boolean adsRemoved;

    // Billing callback for a purchased product
    @Override
    public void a(String productId, g details) {
        // Only "no_banner_ads" is handled and other ids are ignored. It stores what bp.e.a reports
        // rather than assuming true, then shows the dialog with the purchase wording (restored =
        // false).
        if (productId.equals("no_banner_ads")) {
            spref.setRemoveAds(bp.e.a("no_banner_ads"));
            remove_ad_dialog_true(false);}
    }

    /**
     * This no-argument callback and a() only re-copy bp.e.a("no_banner_ads") into the prefs.
     */
    @Override
    public void b() {spref.setRemoveAds(bp.e.a("no_banner_ads"));}
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_bill_new);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(InAppBillActivity.this, R.color.in_app_back));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 23버전 이상 상태바 색상 변경
        }

        context = this;
        spref = new RemoveAdsPrefs(context);
        bp = new c_2(context, "YOUR_LICENSE_KEY", this);
        bp.c();
        adsRemoved = spref.isRemoveAds();

        LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_inapp_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout btn = (LinearLayout) findViewById(R.id.ll_inapp_btn);

        int width = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = btn.getLayoutParams();
        // Button width is 85% of the width in MyApplication.screenWidth, e.g. 1080 px gives 918
        // px.
        params.width = (int)(width * 0.85);
        btn.setLayoutParams(params);

        Button btn2 = (Button) findViewById(R.id.inapp_remove_ad);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-syncing before the check means a purchase recorded since onCreate leads to
                // the toast instead of a second purchase flow.
                spref.setRemoveAds(bp.e.a("no_banner_ads"));

                if (!spref.isRemoveAds()) {
                    // Launch the in-app purchase flow for the ad-free product
                    InAppBillActivity activity = InAppBillActivity.this;
                    if (bp.d() && !TextUtils.isEmpty("no_banner_ads") && !TextUtils.isEmpty("inapp")) {
                        try {
                            // The payload has the form type:product:UUID, so
                            // "inapp:no_banner_ads:" is followed by a fresh random UUID. It goes
                            // to bp.a first and then into the buy-intent request, so each attempt
                            // carries a distinct value.
                            String payload = "inapp" + ":" + "no_banner_ads" + ":" + UUID.randomUUID().toString();
                            bp.a(payload);
                            Bundle buyIntent = bp.b_4.getBuyIntent(3, bp.c_4, "no_banner_ads", "inapp", payload);
                            // A null bundle ends the click silently, with no flow started and no
                            // error reported.
                            if (buyIntent != null) {
                                int response = buyIntent.getInt("RESPONSE_CODE");
                                if (response == 0) {
                                    PendingIntent pendingIntent = (PendingIntent) buyIntent.getParcelable("BUY_INTENT");
                                    if (activity != null && pendingIntent != null) {
                                        // onActivityResult receives request code 32459 and hands
                                        // it to bp.
                                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 32459,
                                                new Intent(), 0, 0, 0);
                                    } else {
                                        // Without a PendingIntent, error 103 is passed to
                                        // bp.a(int, Throwable) and nothing starts.
                                        bp.a(103, null);
                                    }
                                } else if (response == 7) {
                                    // Response 7 shows no purchase screen. If neither bp.e nor
                                    // bp.f reports the product, bp.e() runs first, and the details
                                    // are then read from bp.e and checked by bp.a(details).
                                    if (!bp.e.a("no_banner_ads") && !bp.f.a("no_banner_ads")) {
                                        bp.e();
                                    }
                                    g details = bp.a("no_banner_ads", bp.e);
                                    // A failed check logs and reports 104. A passing one hands
                                    // bp.g the details, using those from bp.f when bp.e yielded
                                    // null, and nothing happens when bp.g is null.
                                    if (!bp.a(details)) {
                                        Log.i("iabv3", "Invalid or tampered merchant id!");
                                        bp.a(104, null);
                                    } else if (bp.g != null) {
                                        g purchased = details == null ? bp.a("no_banner_ads", bp.f) : details;
                                        bp.g.a("no_banner_ads", purchased);
                                    }
                                } else {
                                    // Every other response code is reported as 101.
                                    bp.a(101, null);
                                }
                            }
                        } catch (Exception e) {
                            // Any Exception in the flow is logged and reported as 110, with the
                            // exception attached.
                            Log.e("iabv3", "Error in purchase", e);
                            bp.a(110, e);
                        }
                    }
                }

                else{
                    Toast.makeText(context, R.string.main_nav_no_ads, Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout btn_restore = (LinearLayout) findViewById(R.id.ll_inapp_restore_btn);

        ViewGroup.LayoutParams params2 = btn_restore.getLayoutParams();
        // The restore button copies the purchase button's computed width, e.g. 918 px on a 1080 px
        // screen.
        params2.width = (int)(params.width);
        btn_restore.setLayoutParams(params2);

        Button btn3 = (Button) findViewById(R.id.inapp_restore);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context2 = context;
                int duration = Toast.LENGTH_LONG;
                int tost;

                // When the onCreate snapshot says ads were already removed, only the
                // already-restored toast appears and bp is not consulted.
                if (adsRemoved) {
                    tost = R.string.main_nav_no_ads_restore;
                }
                else{
                    // When bp reports the product, the flag is set and the dialog opens with
                    // restore wording, and the return skips the toast. Otherwise the long restore2
                    // toast is shown.
                    if (bp.e.a("no_banner_ads")) {
                        spref.setRemoveAds(true); //광고제거 버전으로 변경

                        remove_ad_dialog_true(true);
                        return;
                    }

                    else tost = R.string.main_nav_no_ads_restore2;
                    context2 = context;
                }

                Toast toast = Toast.makeText(context2, tost, duration);
                toast.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unbind from the billing service when it is connected
        if (bp != null && bp.d()) {
            ServiceConnection connection = bp.i;
            if (connection != null) {
                try {
                    bp.a.unbindService(connection);
                } catch (Exception e) {
                    Log.e("iabv3", "Error in release", e);
                }
                // Clears bp.b_4, which the purchase handler asks for buy intents. This happens
                // whenever a connection object existed, even if unbindService threw.
                bp.b_4 = null;
            }
        }
        super.onDestroy();
    }
    @Override
    public void a() {spref.setRemoveAds(bp.e.a("no_banner_ads"));}

    /**
     * Builds a YesNoDialog whose subtitle is remove_ad_dialog2 for a restore and remove_ad_dialog3
     * after a purchase. OK starts Splash_with_theme with FLAG_ACTIVITY_CLEAR_TOP, which removes
     * activities above an existing splash instance in the task, then dismisses. Cancel only
     * dismisses.
     */
    public final void remove_ad_dialog_true(boolean restored) {

        final YesNoDialog dialog = new YesNoDialog(InAppBillActivity.this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        String title = getResources().getString(R.string.remove_ad_dialog);
        String subtitle;
        if (restored) {
            subtitle = getResources().getString(R.string.remove_ad_dialog2);} else{subtitle = getResources().getString(R.string.remove_ad_dialog3);
        }
        dialog.title = title;
        dialog.subtitle = subtitle;

        dialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(InAppBillActivity.this, Splash_with_theme.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Every error code shows the same short toast, and errorCode and error are not used.
     */
    @Override
    public void a(int errorCode, Throwable error) {Toast.makeText(this, R.string.onBillingError, Toast.LENGTH_SHORT).show();}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to bp after the superclass, including the 32459 purchase
        // request.
        bp.a(requestCode, resultCode, data);
    }
}
