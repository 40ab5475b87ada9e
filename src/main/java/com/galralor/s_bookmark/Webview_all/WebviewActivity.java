/*
 * Hosts an in-app browser with an address field, back and forward buttons, a dialog of saved
 * sites, sharing of the current page to MainActivity, and image download from a long-press menu.
 * Typed text goes through navigate, which chooses between a direct load, an https load and a web
 * search. PageWebViewClient writes each visited URL back into the field. Downloads run as a chain:
 * the context menu stores downloadUrl, and checkStoragePermission asks for storage access on API
 * 23 and up. The granted callback, or the path for older APIs, then calls startDownload. Back
 * presses first end editing, then walk the WebView history, then need a double press to exit.
 */
package com.galralor.s_bookmark.Webview_all;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import app.welratix.SiteChoiceDialog;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.List;

public class WebviewActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;

    /**
     * Assigned in onCreate; navigate and onBackPressed use it to hide the keyboard.
     */
    public InputMethodManager inputMethodManager;

    // Address typed in the text field
    public String currentUrl;

    // Check for the page last visited
    public int currentPage;

    // Image URL chosen from the context menu for download
    public String downloadUrl;

    // Preferences
    public SharedPreferences preferences;

    // Buttons on top part of app
    public LinearLayout shareButton, clearButton, exitButton;

    // Buttons on bottom part of app
    public EditText urlInput;
    public LinearLayout backButton, forwardButton, goButton, homeButton;
    public WebSettings webSettings;
    public WebView webView;

    /**
     * One listener serves all seven buttons and chooses the action by view id.
     */
    public View.OnClickListener buttonClickListener;

    // Permission callback for image download
    public PermissionListener permissionCallback = new PermissionListener() {
        // A grant goes through the static helper to startDownload, using the downloadUrl that the
        // menu stored; a denial only shows a toast.
        @Override
        public void onPermissionGranted() {
            WebviewActivity.onPermissionGranted(WebviewActivity.this);
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(WebviewActivity.this, R.string.bed_1, Toast.LENGTH_SHORT).show();
        }
    };

    // Custom class for viewing the current site on screen
    public class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the superclass result lets this WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Called for each history entry, including back and forward, so the field shows the
            // loaded page's URL rather than the typed text.
            urlInput.setText(view.getUrl());
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    // Method to load address typed on text field to main web view
    public static void navigate(final WebviewActivity activity) {

        // Get currentUrl from text field
        activity.currentUrl = activity.urlInput.getText().toString();

        if (activity.currentUrl.startsWith("http://") || activity.currentUrl.startsWith("https://")) {
            activity.webView.loadUrl(activity.currentUrl);
        }
        else if (!activity.currentUrl.contains(".")) {
            activity.webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(activity.currentUrl));

        } else {
            activity.webView.loadUrl("https://" + activity.currentUrl);
        }

        // Hide keyboard and clear focus
        activity.inputMethodManager
                .hideSoftInputFromWindow(activity.urlInput.getWindowToken(), 0);
        // Clearing focus matters because onBackPressed checks urlInput.hasFocus to decide whether
        // a back press only ends editing.
        activity.urlInput.clearFocus();

    }

    // Get permission
    public final void checkStoragePermission() {
        // Runtime permission prompts exist from API 23; below that the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.Builder permissionBuilder = TedPermission.with(this);
            permissionBuilder.setPermissionListener(permissionCallback);

            permissionBuilder.setRationaleMessage(R.string.permission_web_image);
            permissionBuilder.setDeniedMessage(R.string.permissions_2);

            permissionBuilder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            // check does not block. The result arrives later through permissionCallback, which
            // starts the download on API 23 and up.
            permissionBuilder.check();
        } else {
            startDownload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // Applied only from API 23, although setStatusBarColor exists from 21.
            window.setStatusBarColor(ContextCompat.getColor(WebviewActivity.this, R.color.webview_dark));
        }

        // Check for the last visited page and set on top button
        Intent intent = getIntent();
        // Gets -1 when no page was passed; the share button sends this value back to MainActivity
        // unchanged.
        currentPage = intent.getIntExtra("cur_page", -1);

        // Required to initiate progressDialog
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(this);
        } else {
            // From Lollipop the app's dialog style is applied.
            progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        }

        // Indicator
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading");

        // LinearLayout at the top-part
        shareButton = findViewById(R.id.get_url);
        clearButton = findViewById(R.id.delete_url);
        exitButton = findViewById(R.id.exit_web);

        // LinearLayout at the bottom-part
        homeButton = findViewById(R.id.to_home);
        goButton = findViewById(R.id.go);
        forwardButton = findViewById(R.id.right);
        backButton = findViewById(R.id.left);

        // EditText and WebView
        urlInput = findViewById(R.id.et);
        webView = findViewById(R.id.wv);

        // Set the initiating WebView settings
        webView.setWebViewClient(new PageWebViewClient());
        webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            // Secure pages may not load resources over plain http.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network instead of using the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(false);
        // With multiple windows turned off, links that ask for a new window load in this view, and
        // scripts cannot open windows.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Access preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Get default webpage from preferences
        String default_site = preferences.getString("start_page_url", "https://google.com");
        // The start page comes from the start_page_url preference, with a fixed fallback when it
        // is not set.
        webView.loadUrl(default_site);

        // Input method to control keyboard input
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    // Send current webpage URL to Main Activity and leave
                    case R.id.get_url:
                        // Setting an explicit class on an ACTION_SEND intent sends the title and
                        // URL straight to MainActivity with no chooser, together with the cur_page
                        // value received at launch.
                        Intent backHome = new Intent(Intent.ACTION_SEND);
                        backHome.setType("text/plain");
                        backHome.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
                        backHome.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                        backHome.putExtra("cur_page", currentPage);
                        backHome.setClass(WebviewActivity.this, MainActivity.class);
                        startActivity(backHome);
                        finish();
                        break;

                    // Clear URL address on text field
                    case R.id.delete_url:
                        urlInput.setText("");
                        urlInput.requestFocus();
                        // The keyboard is forced open so a new address can be typed at once.
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        break;

                    // Exit from webView
                    case R.id.exit_web:
                        finish();
                        break;

                    // Return to favorite sites
                    case R.id.to_home:
                        SiteChoiceDialog alertDialogFragment = new SiteChoiceDialog();
                        // The site dialog is shown through the fragment manager under the tag
                        // dialog_event.
                        alertDialogFragment.show(getSupportFragmentManager(), "dialog_event");
                        break;

                    // Load URL on main WebView and focus
                    case R.id.go:
                        navigate(WebviewActivity.this);
                        break;

                    // Go RIGHT/LEFT on current page
                    case R.id.left:
                        // goBack and goForward do nothing when there is no history in that
                        // direction.
                        webView.goBack();
                        break;
                    case R.id.right:
                        webView.goForward();
                        break;

                    default:
                        break;
                }

            }
        };
        goButton.setOnClickListener(buttonClickListener);
        forwardButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);
        shareButton.setOnClickListener(buttonClickListener);
        clearButton.setOnClickListener(buttonClickListener);
        exitButton.setOnClickListener(buttonClickListener);
        homeButton.setOnClickListener(buttonClickListener);

        // Prompt Toasts
        shareButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(WebviewActivity.this, R.string.wa_2, Toast.LENGTH_LONG).show();
                // Returning true consumes the long press, so the click action does not also run.
                return true;
            }
        });
        homeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(WebviewActivity.this, R.string.wa_3, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        // When "Enter" is typed in text field
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action key triggers navigation; other editor actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    navigate(WebviewActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Tapping Sequence on Share Page button (but only one chance right now...)
        SharedPreferences tapWeb = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isTapWeb = tapWeb.getBoolean("tap_web", false);
        if (!isTapWeb) {
            // The flag is written before the sequence starts, so the hint appears only on the
            // first run, even if it is dismissed.
            tapWeb.edit().putBoolean("tap_web", true).apply();

            new TapTargetSequence(this)
                    .targets(
                            TapTarget.forView(findViewById(R.id.get_url),
                                    getResources().getString(R.string.wat_1),
                                    getResources().getString(R.string.wat_1_1))
                                    .tintTarget(false).cancelable(true)
                                    .targetCircleColor(R.color.my_black_transparent_light)
                                    .outerCircleColor(R.color.colorPrimary)
                    )
                    .listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    })
                    .start();
        }

        // Used for long-click listener on webView
        registerForContextMenu(webView);

    }

    /**
     * Static bridge used by permissionCallback; it relies on downloadUrl already having been set
     * by the context menu.
     */
    public static void onPermissionGranted(WebviewActivity activity) {
        activity.startDownload();
    }

    public final void startDownload() {
        // The menu handler calls into this path only after URLUtil.isValidUrl accepts downloadUrl.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        // Let the media scanner pick up the downloaded file
        request.allowScanningByMediaScanner();
        // Download folder to save file
        String filename = URLUtil.guessFileName(downloadUrl, null, MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        // The file name is guessed from the URL, and the file is saved in the public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        // The notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once, so the toast reports that the download was queued, not that it
        // finished.
        dm.enqueue(request);
        Toast.makeText(this, getResources().getString(R.string.wa_6),
                Toast.LENGTH_LONG).show();
    }

    // Register Android back button
    public long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // A back press while editing only dismisses the keyboard and puts the loaded page's URL
        // back in place of the partial text.
        if (urlInput.hasFocus()) {
            inputMethodManager
                    .hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
            urlInput.clearFocus();
            urlInput.setText(webView.getUrl());
        } else {
            // Page history is walked next. Only when none is left does the 3000 ms double-press
            // rule apply: presses at 5000 and 7000 leave a 2000 ms gap, so the second press
            // finishes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                long currTime = System.currentTimeMillis();
                if (currTime - lastBackPressTime > 3000) {
                    Toast.makeText(this, getResources().getString(R.string.onbackpressed), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currTime;
                } else {
                    finish();
                }
            }
        }
    }

    // Context Menu for downloading images
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The hit test reports what was under the long press; only images and image links get the
        // download menu.
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(getResources().getString(R.string.wa_7));
            menu.add(0, 1, 0, getResources().getString(R.string.wa_4))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // For these hit types, getExtra holds the image URL. It is read at
                            // click time and kept in the field for startDownload.
                            downloadUrl = hitTestResult.getExtra();
                            if (URLUtil.isValidUrl(downloadUrl)) {
                                checkStoragePermission();
                            } else {
                                Toast.makeText(WebviewActivity.this, getResources().getString(R.string.wa_5), Toast.LENGTH_LONG).show();
                            }
                            // Returning false lets the menu's normal item handling continue.
                            return false;
                        }
                    });
        }
    }

}
