package com.galralor.s_bookmark.DrawerMenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.bookmark.dialog2.OkDialog;

import app.bookmark.tab.BookmarkDatabase;

import com.common.view.util.CommonUtil;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class ImportExportActivity extends AppCompatActivity {


    public BookmarkDatabase dbHelper;

    public TextView lastExportNameView;
    public TextView lastExportTimeView;

    public TextView lastImportNameView;
    public TextView lastImportTimeView;



    // Load one Dialog box with the notice after successfully
    // exporting the html file
    public final void showDialog() {
        final OkDialog dialog = new OkDialog(this);
        if (dialog.getWindow() != null) CommonUtil.applyWindowStyle(Color.TRANSPARENT, dialog.getWindow());

        dialog.title = getResources().getString(R.string.iea_3);
        dialog.subtitle = getResources().getString(R.string.iea_4);
        dialog.setOkButton(v -> dialog.dismiss());


        dialog.setCancelable(true);
        dialog.show();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // An HTML file was picked for import
        if (requestCode == 3003) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = resultData.getData();
                try {
                    String mimeType = getContentResolver().getType(uri);
                    if (!(mimeType.equals("application/octet-stream")
                            || mimeType.equals("text/html")
                            || mimeType.equals("*/*"))) {
                        Toast.makeText(this, R.string.bra_6, Toast.LENGTH_SHORT).show();
                    } else {
                        // Read the selected file
                        String myData = this.readStream(getContentResolver().openInputStream(uri));

                        Document doc = Jsoup.parse(myData);



                        ArrayList<Element> elmts = doc.getElementsByTag("a");

                        ArrayList<String> hrefTitle = new ArrayList<>();
                        ArrayList<String> hrefLink = new ArrayList<>();



                        for(final Element elmt : elmts) { hrefTitle.add(elmt.text()); }
                        for(final Element elmt : elmts) { hrefLink.add(elmt.attr("href")); }








                        // Save the lists and notify the user if links were found
                        if (hrefTitle.size() == hrefLink.size() && hrefTitle.size() > 0) {
                            // Save TITLE & URL ArrayList as JSON format
                            saveStringList("TITLE_IMPORT", hrefTitle);
                            saveStringList("URL_IMPORT", hrefLink);


                            Toast.makeText(this, hrefTitle.size() + getResources().getString(R.string.iea_2), Toast.LENGTH_LONG).show();

                            // Work with getFileName()
                            String fileName = getFileName(uri);

                            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("last_import_name", fileName);
                            editor.commit();

                            lastImportNameView.setText(fileName);


                            String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                            editor.putString("last_import_time", currentDateTimeString);
                            editor.commit();

                            lastImportTimeView.setText(currentDateTimeString);



                            SharedPreferences global = PreferenceManager.getDefaultSharedPreferences(this);
                            SharedPreferences.Editor prefsEdit = global.edit();

                            if (hrefTitle.size() <= 12) {
                                prefsEdit.putInt("last_selected_import_items", hrefTitle.size());
                            } else {
                                prefsEdit.putInt("last_selected_import_items", 12);
                            }
                            prefsEdit.apply();
                            return;

                        } else {
                            Toast.makeText(this, R.string.iea_1, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                } catch (Exception ignored) {
                }
            }
            Toast.makeText(this, R.string.iea_1, Toast.LENGTH_SHORT).show();
            // When the person saved the file
        } else if (requestCode == 4004) {

            if (resultCode == Activity.RESULT_OK) {

                OutputStream fOut = null;
                try {
                    Uri uri = resultData.getData();

                    fOut = getContentResolver().openOutputStream(uri);

                    dbHelper = BookmarkDatabase.getInstance(ImportExportActivity.this);



                    ArrayList<String> tabs = queryColumn("fragment_table", 0, "FragOrder", 1);
                    ArrayList<String> fragTitle = queryColumn("fragment_table", 1, "FragOrder", 1);


                    // Prepare HTML, Header and beginning of list
                    String htmlString = "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n" +
                            "<!-- This is an automatically generated file.\n" +
                            "It will be read and overwritten.\n" +
                            "Do Not Edit! -->\n" +
                            "<TITLE>Bookmarks</TITLE>\n" +
                            "<H1>Bookmarks</H1>\n" +
                            "<DL><p>\n";


                    for (int i = 0; i < fragTitle.size(); i++) {

                        htmlString = htmlString + "    <DT><H3 FOLDED>" + TextUtils.htmlEncode(String.valueOf(fragTitle.get(i))) + "</H3>\n";
                        htmlString = htmlString + "    <DL><p>\n";

                        Cursor dataCursor = dbHelper.queryTwoColumnsWhere("icon_table", "TabID", Integer.parseInt(tabs.get(i)), "URL", "Name");

                        while (dataCursor.moveToNext()) {

                            if (dataCursor.getString(0) != null) {
                                if (!dataCursor.getString(0).trim().equals("")) {

                                    htmlString = htmlString + "        <DT><A HREF=\"" + TextUtils.htmlEncode(dataCursor.getString(0)) + "\">" + TextUtils.htmlEncode(String.valueOf(dataCursor.getString(1))) + "</A>\n";
                                }
                            }
                        }
                        dataCursor.close();

                        htmlString = htmlString + "    </DL><p>\n";

                    }



                    htmlString = htmlString + "</DL><p>";



                    // Write out the HTML document
                    fOut.write(htmlString.getBytes());
                    fOut.close();






                    // Work with getFileName()
                    String fileName = getFileName(uri);

                    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last_export_name", fileName);
                    editor.commit();

                    lastExportNameView.setText(fileName);


                    String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    editor.putString("last_export_time", currentDateTimeString);
                    editor.commit();

                    lastExportTimeView.setText(currentDateTimeString);

                    showDialog();
                    return;



                }
                catch (Exception ignored) { }
                finally {
                    try { if (fOut != null) fOut.close(); } catch (IOException ignored) { }
                }
            }
            Toast.makeText(this, R.string.bra_2, Toast.LENGTH_LONG).show();
        }


    }



    // Get the display name of the file, falling back to the last path segment
    public final String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    // Read the HTML string first
    public String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i;
        while ((i = is.read(buffer)) != -1) {
            bo.write(buffer, 0, i);
        }
        is.close();
        return bo.toString("UTF-8");
    }

    // Collect one column of a table into a list
    // Mode 1: Order ascending
    // Mode 2: Order descending
    public ArrayList<String> queryColumn(String tableName, Integer columnIndex,
                                         String orderBy, Integer sortMode) {

        if (sortMode == 1) {
            Cursor dataCursor = dbHelper.queryAllOrderedAsc(tableName, orderBy);
            ArrayList<String> columnArray = new ArrayList<>();



            while (dataCursor.moveToNext()) {

                String presence = dataCursor.getString(columnIndex);

                columnArray.add(presence);

            }
            dataCursor.close();


            return  columnArray;

        } else if (sortMode == 2) {
            Cursor dataCursor = dbHelper.queryAllOrderedDesc(tableName, orderBy);
            ArrayList<String> columnArray = new ArrayList<>();



            while (dataCursor.moveToNext()) {

                String presence = dataCursor.getString(columnIndex);

                columnArray.add(presence);

            }
            dataCursor.close();


            return  columnArray;

        } else {
            return null;
        }


    }

    // Save the list as a JSON array string under the given key
    public final void saveStringList(String key, ArrayList<String> stringArray) {


        SharedPreferences global = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEdit = global.edit();

        String json = null;

        // Collect the strings into a JSON array
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < stringArray.size(); i++) {
            jsonArray.put(stringArray.get(i));
        }

        if (!stringArray.isEmpty()) {
            json = jsonArray.toString();
        }

        // Save the JSON string to shared preference
        prefsEdit.putString(key, json);
        prefsEdit.apply();



    }



    /*
     * ##################################
     *  LIFE CYCLE
     * ##################################
     */


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_import_export_new_2);

        // Set the status bar color (useful for custom action bar)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // set the status bar color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.in_app_back));
            // set status bar content color
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        // Back Button to finish the activity
        LinearLayout wBack = findViewById(R.id.btn_IE_back);
        wBack.setOnClickListener(v -> finish());

        /*
         * Set the width of the Two Card Views
         * Export Module and Import Module
         *
         */
        int mainScreenWidth = MyApplication.screenWidth;
        int cardViewWidth = (int) (mainScreenWidth * 0.85);
        int insideWidth = cardViewWidth;

        LinearLayout export_box = findViewById(R.id.ll_IE_export);

        ViewGroup.LayoutParams export_box_l = export_box.getLayoutParams();
        export_box_l.width = insideWidth;
        export_box.setLayoutParams(export_box_l);


        LinearLayout import_box = findViewById(R.id.ll_IE_import);

        ViewGroup.LayoutParams import_box_l = import_box.getLayoutParams();
        import_box_l.width = insideWidth;
        import_box.setLayoutParams(import_box_l);


        LinearLayout importButton = findViewById(R.id.btn_html_import);
        LinearLayout exportButton = findViewById(R.id.btn_html_export);

        // Add the import feature here
        importButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "IMPORT"), 3003);
        });


        exportButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/html");
            intent.setAction(Intent.ACTION_CREATE_DOCUMENT);
            intent.putExtra(Intent.EXTRA_TITLE, new SimpleDateFormat("(yyyyMMdd)", Locale.getDefault()).format(new Date()) + "Bookmark.html");
            startActivityForResult(Intent.createChooser(intent, "EXPORT"), 4004);
        });

        // Initiate the last import and last export at startup
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);

        lastExportNameView = findViewById(R.id.last_html_name_export);
        lastExportTimeView = findViewById(R.id.last_html_time_export);

        String lastExportName = prefs.getString("last_export_name", "none");
        lastExportNameView.setText(lastExportName);
        String lastExportTime = prefs.getString("last_export_time", "none");
        lastExportTimeView.setText(lastExportTime);



        lastImportNameView = findViewById(R.id.last_html_name);
        lastImportTimeView = findViewById(R.id.last_html_time);

        String lastImportName = prefs.getString("last_import_name", "none");
        lastImportNameView.setText(lastImportName);
        String lastImportTime = prefs.getString("last_import_time", "none");
        lastImportTimeView.setText(lastImportTime);


    } // End of onCreate

}
