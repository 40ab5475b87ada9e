/*
 * Bottom-sheet style dialog that lists installed apps from its "app_info" argument, lets the user
 * search and pick one, and then hands that app to EditIconDialog. onCreateView loads each app's
 * label, icon and package name into parallel lists, passes those same lists to InfoAppAdapter, and
 * connects the search box to the adapter's filter. The check button reads the single selected
 * index from the adapter, looks the entry up in the shared lists, saves the icon as a PNG in
 * private storage through saveBitmap, closes this dialog and opens the icon editor.
 */
package app.info;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dialog.EditIconDialog;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class InfoAppDialog extends DialogFragment
{
    public Context context;
    public ArrayList<ApplicationInfo> apps;
    public RecyclerView recyclerView;
    public InfoAppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // onCreateView iterates apps, so the dialog must be created with an "app_info" list in
            // its arguments.
            apps = getArguments().getParcelableArrayList("app_info");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getContext();

        // inflate layout
        @SuppressWarnings("ConstantConditions")
        final View layout = inflater.inflate(R.layout.info_app_dialog_new, container);

        // attach layout to dialog
        setCancelable(true);
        // The window is styled only when the dialog and its window exist; the layout is still
        // built if they don't.
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            final Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.AnimationPopupStyle;
            window.setAttributes(lp);
            // Pins the dialog to the bottom edge and stretches it across the full width.
            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        }


        // build widgets
        recyclerView = layout.findViewById(R.id.myRecycler_app);
        // adjust recyclerview
        final int screenWidth = MyApplication.screenWidth;
        final int screenHeight = MyApplication.screenHeight;
        ViewGroup.LayoutParams rlp = recyclerView.getLayoutParams();
        rlp.width = screenWidth;
        // Fixed share of screen height, e.g. a 2000-pixel screen gives a 1400-pixel list.
        rlp.height = (int) (screenHeight*0.7);
        recyclerView.setLayoutParams(rlp);

        final SearchView searchView = layout.findViewById(R.id.search_view_apps);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // filter
                adapter.filter(query);
                // Returning true marks the event as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // filter
                adapter.filter(newText);
                // This runs after every keystroke, so any pick made before typing is lost and the
                // check button does nothing until a row is tapped again.
                adapter.clearSelection(); // avoid selection on filter
                return true;
            }
        });

        // populate lists
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Drawable> icons  = new ArrayList<>();
        final ArrayList<String> packageNames = new ArrayList<>();

        // One entry per app in the order of apps, so index i means the same app in all three lists
        // and in the adapter's initial selectedStates.
        for (ApplicationInfo app : apps)
        {
            String appLabel = app.loadLabel(context.getPackageManager()).toString();
            labels.add(appLabel);

            Drawable icon = app.loadIcon(context.getPackageManager());
            icons.add(icon);

            String packageName = app.packageName;
            packageNames.add(packageName);
        }

        // Instantiate an adapter to connect data to views
        adapter = new InfoAppAdapter(apps, labels, icons, packageNames, InfoAppDialog.this, context, searchView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        LinearLayout buttonCheck = layout.findViewById(R.id.btn_app_info_check);
        buttonCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // get selection states if in a single selection
                if(adapter.getSelectedCount()==1)
                {
                    // The loop keeps the last index flagged 1; with exactly one selection that is
                    // the only one.
                    int which = 0;
                    for(int i=0; i<adapter.selectedStates.size(); i++)
                    {
                        if(adapter.selectedStates.get(i)==1)
                        {
                            which = i;
                        }
                    }
                    // Looked up in the shared lists, which hold only the filtered rows while a
                    // search is active.
                    final String packageName = packageNames.get(which);
                    final String label = labels.get(which);
                    final Drawable icon = icons.get(which);
                    // save temp bitmap
                    try
                    {
                        // Draws the icon at its intrinsic size onto a new bitmap; createBitmap
                        // throws for a zero or negative size, and that exception is caught below,
                        // so no file is written but the flow still continues.
                        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                        // The fixed name means each save replaces the previous file.
                        saveBitmap(bitmap, "temp_app_icon");
                    }
                    catch (Exception ignored)
                    {

                    }
                    // close dialog
                    InfoAppDialog.this.dismiss();
                    // open icon dialog
                    ArrayList<String> packageInfo = new ArrayList<>();
                    // Order matters to the receiver: package name first, then label.
                    packageInfo.add(packageName); packageInfo.add(label);
                    DialogFragment dialogIconPicker = EditIconDialog.newAppInstance(4, 4, label, 1, packageInfo);
                    dialogIconPicker.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    // When there is no fragment manager, this dialog is already dismissed and
                    // nothing else opens.
                    if(getFragmentManager()!=null)
                    {
                        dialogIconPicker.show(getFragmentManager(), "from_dialog");
                    }
                }
            }
        });
        buttonCheck.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Long press shows a hint; returning true consumes the event so no click follows.
                Toast.makeText(getContext(), R.string.mfcd_1, Toast.LENGTH_SHORT).show();
                return  true;
            }
        });

        LinearLayout buttonExit = layout.findViewById(R.id.btn_app_info_exit);
        buttonExit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InfoAppDialog.this.dismiss();
            }
        });
        buttonExit.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                Toast.makeText(getContext(), R.string.bmf_9, Toast.LENGTH_SHORT).show();
                return  true;
            }
        });

        return layout;
    }



    // save icon as a bitmap
    public final String saveBitmap(Bitmap bitmapImage, String fileName)
    {
        // getDir returns a private directory in app storage and creates it if it does not exist.
        ContextWrapper cw = new ContextWrapper(getActivity());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File fileLogo = new File(directory, fileName);

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(fileLogo);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Use the compress method on the BitMap object to write image to the OutputStream
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Returns the directory path, not the file path; callers must append the file name
        // themselves.
        return directory.getAbsolutePath();
    }

}
