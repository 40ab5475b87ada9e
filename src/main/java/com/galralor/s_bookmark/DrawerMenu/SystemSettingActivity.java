/*
 * Runs the system settings screen: back navigation, resetting two stored correction values,
 * opening the default-apps settings, and storage cleanup. Cleanup goes through
 * requestStoragePermission and a confirm dialog, then ClearCacheTask runs deleteUnusedImages,
 * clearCache and a database vacuum off the UI thread. The task and the activity share three
 * fields: the task constructor resets them, the delete helpers add to deletedSizeKb, and
 * onPostExecute turns that total into cacheSizeText for the closing toast. The task holds the
 * activity only weakly and skips each stage once the activity is gone or finishing.
 */
package com.galralor.s_bookmark.DrawerMenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.dialog2.YesNoDialog;

import com.galralor.s_bookmark.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class SystemSettingActivity extends AppCompatActivity {

    /**
     * Kilobytes freed in the current cleanup. Each file adds its own size / 1024 rounded down, so
     * a 3000-byte file adds 2 and any file under 1024 bytes adds 0.
     */
    public long deletedSizeKb;
    public String cacheSizeText;
    public Integer deletedCount;

    /**
     * A grant opens the delete-cache confirm dialog. A denial only shows the bed_1 toast, so no
     * cleanup runs.
     */
    public PermissionListener permissionListener = new PermissionListener() {
        @Override public void onPermissionGranted() {showDeleteCacheDialog();}
        @Override public void onPermissionDenied(List<String> permissions) {
            Toast toast = Toast.makeText(SystemSettingActivity.this, R.string.bed_1, Toast.LENGTH_SHORT);toast.show();
        }
    };

    /**
     * Runtime permissions exist from API 23, so older versions go straight to the dialog. On newer
     * ones the dialog opens only from onPermissionGranted.
     */
    public final void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.Builder builder = TedPermission.with(this);
            builder.setPermissionListener(permissionListener);
            builder.setRationaleMessage(R.string.permissions_temp_1);
            builder.setDeniedMessage(R.string.permissions_2);
            builder.setPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            builder.check();
        } else
            showDeleteCacheDialog();
    }

    public final void showCorrectionDialog(){

        final YesNoDialog dialog = new YesNoDialog(SystemSettingActivity.this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        String title = getResources().getString(R.string.correction_1);
        String subtitle = getResources().getString(R.string.correction_2);

        dialog.title = title;
        dialog.subtitle = subtitle;

        dialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commit() writes synchronously, so both removals are on disk before
                // System.exit(0) ends the process.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SystemSettingActivity.this);

                preferences.edit().remove("correction_value2").commit();
                preferences.edit().remove("correction_value_to_dialog_tab_gone2").commit();

                dialog.dismiss();
                // finishAffinity closes this task's activities, then System.exit(0) ends the
                // process, so the next launch starts without the removed values.
                ActivityCompat.finishAffinity(SystemSettingActivity.this);
                System.exit(0);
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

    public final void showDeleteCacheDialog(){

        final YesNoDialog dialog = new YesNoDialog(SystemSettingActivity.this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        String title = getResources().getString(R.string.delete_dialog_1);
        String subtitle = getResources().getString(R.string.delete_dialog_2);

        dialog.title = title;
        dialog.subtitle = subtitle;

        dialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each confirmation gets a new task, and its constructor zeroes the shared
                // counters so totals from an earlier run do not carry over.
                ClearCacheTask clearCacheTask = new ClearCacheTask(SystemSettingActivity.this);
                clearCacheTask.execute();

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
     * Deletes the whole cache tree, including the cache directory itself. Any exception, such as
     * one from a null listing, is printed and swallowed, and whatever was already deleted stays
     * deleted.
     */
    public final void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteFileTree(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes post-order, children first and then dir. Returns false for null or for a path that
     * is neither a directory nor a file, and stops at the first failing child, leaving later
     * siblings in place.
     */
    public final boolean deleteFileTree(File dir) {

       if (dir!= null) {
           if (dir.isDirectory()) {
               String[] children = dir.list();
               for (int i = 0; i < children.length; i++) {
                   boolean success = deleteFileTree(new File(dir, children[i]));

                   if (!success) return false;
               }
           } else if (!dir.isFile()) {return false;}
       } else {
           return false;
       }
        // Size is measured just before delete. A directory's children are already gone by then, so
        // only files add to the total, and the size counts even if delete() fails.
        deletedSizeKb += getFileSize(dir)/1024;
        return dir.delete();
    }

    /**
     * Sums file lengths in bytes, recursing into directories. A 4096-byte file beside an empty
     * subdirectory gives 4096.
     */
    public final long getFileSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {

            for (File file : dir.listFiles()) {
                size += getFileSize(file);
            }

        } else {
            size = dir.length();
        }
        return size;
    }

    /**
     * getDir creates imageDir when it is absent. An entry is removed only if its bare file name
     * appears in neither fragment_table.FragImagePath nor icon_table.Background_src, and full
     * paths are not compared.
     */
    public final void deleteUnusedImages() {

        ContextWrapper cw = new ContextWrapper(SystemSettingActivity.this);
        File dir = cw.getDir("imageDir", Context.MODE_PRIVATE);

        if (dir.isDirectory()) {

            String[] children = dir.list();
            if (children != null)
                for(int i = 0; i < children.length; i++){
                    File temp = new File(dir, children[i]);
                    String path = temp.getPath();

                    File temp2 = new File(path);

                    // This name is the last path segment, which equals children[i].
                    String fileName = temp2.getName();

                    BookmarkDatabase database = BookmarkDatabase.getInstance(SystemSettingActivity.this);

                    // Delete images no longer referenced by either table
                    if(!database.rowExists("fragment_table", "FragImagePath", fileName)){
                        if(!database.rowExists("icon_table", "Background_src", fileName)){

                            // The size is added before delete, whether or not the delete succeeds.
                            deletedSizeKb += getFileSize(new File(dir, children[i]))/1024;
                            new File(dir, children[i]).delete();}
                    }
                }
        }
    }

    /**
     * Formats deletedSizeKb with one decimal. At 1024 KB or more it divides by 1024 and appends
     * Mb, so 1536 gives 1.5 Mb. Below that it keeps Kb, so 500 gives 500.0 Kb.
     */
    public final void formatCacheSize() {

        double value = deletedSizeKb;
        String sizeText;
        int digits = 1;

        long divisor = (long) Math.pow(10, digits);
        if (value >= 1024){
            // Scaling by 10, rounding and dividing back keeps one decimal: 1600 KB is 1.5625,
            // times 10 is 15.625, which rounds to 16 and gives 1.6.
            sizeText = ((Math.round((value / 1024) * divisor)) / (double)divisor) + " Mb";
        }else {
            sizeText = (Math.round(value * divisor) / (double)divisor) + " Kb";
        }
        cacheSizeText = sizeText;
    }

    @Override
    public void onBackPressed() {super.onBackPressed();finish();}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(0xFFFFFFFF);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 23버전 이상 상태바 색상 변경
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.btn_systems_back);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout sysmenu2 = (LinearLayout) findViewById(R.id.system_menu_2);
        sysmenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCorrectionDialog();
            }
        });

        LinearLayout sysmenu3 = (LinearLayout) findViewById(R.id.system_menu_3);
        sysmenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_MANAGE_DEFAULT_APPS_SETTINGS exists from API 24, so older versions only
                // get the bra_9 toast.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                    startActivityForResult(intent, 0 );
                }

                else{
                    Toast toast = Toast.makeText(SystemSettingActivity.this, R.string.bra_9, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        LinearLayout sysmenu6 = (LinearLayout) findViewById(R.id.system_menu_6);
        sysmenu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();
            }
        });
    }

    /**
     * The class is static and uses a WeakReference, so background work does not keep a destroyed
     * activity reachable. Each stage re-reads the reference and stops when the activity is gone or
     * finishing.
     */
    public static class ClearCacheTask extends AsyncTask<Integer, Integer, Void> {

        public ProgressDialog dialog;

        public WeakReference<SystemSettingActivity> activityReference;

        /**
         * Resets the shared fields on the creating thread, before execute(). If the activity is
         * already gone or finishing they are left unchanged.
         */
        public ClearCacheTask(SystemSettingActivity context) {
            activityReference = new WeakReference<>(context);
            SystemSettingActivity activity = activityReference.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.deletedCount = 0;
            activity.cacheSizeText = "";
            activity.deletedSizeKb = 0;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            SystemSettingActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Lollipop and later get AppCompatAlertDialogStyle. The spinner cannot be cancelled,
            // so it stays until onPostExecute dismisses it.
            dialog = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new ProgressDialog(activity)
                    : new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            dialog.setMessage(activity.getResources().getString(R.string.bed_42));
            dialog.show();
        }

        /**
         * Images are removed before the cache and then the database is vacuumed. The 500 ms sleep
         * keeps the spinner up at least that long after the work, and an early return leaves
         * deletedSizeKb at 0.
         */
        @Override
        public Void doInBackground(Integer... params) {
            SystemSettingActivity activity = activityReference.get();

            if (activity == null || activity.isFinishing()) {
                return null;
            }

            activity.deleteUnusedImages();
            activity.clearCache(activity);

            BookmarkDatabase database = BookmarkDatabase.getInstance(activity);

            database.vacuum();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Nothing is shown when the activity is gone or finishing.
            SystemSettingActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (dialog != null){
                dialog.dismiss();
            }

            activity.formatCacheSize();
            int duration = Toast.LENGTH_SHORT;
            String message = activity.getResources().getString(R.string.delete_dialog_3);

            // Only a positive total switches to the long toast with the size: file_delete_1, a
            // newline, e.g. (1.5 Mb), then file_delete_2. Otherwise the short delete_dialog_3
            // message stays.
            if(activity.deletedSizeKb > 0) {
                duration = Toast.LENGTH_LONG;
                message = activity.getResources().getString(R.string.file_delete_1) + "\n" + '('+ activity.cacheSizeText + ')' + " "+activity.getResources().getString(R.string.file_delete_2);
            }

            Toast toast = Toast.makeText(activity, message , duration);
            toast.show();
        }
    }
}
