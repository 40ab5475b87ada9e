/*
 * Edits the saved site list in a non-cancelable bottom dialog. Rows can be selected and deleted,
 * reordered or removed through the touch helper, added through a two-field input dialog, or set as
 * the start page. The title and URL lists loaded from preferences are handed to SiteEditAdapter by
 * reference, so every edit changes them directly. Nothing is written back until the exit button or
 * the back key, and both of those save both lists and then dismiss.
 */
package app.welratix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.view.util.CommonUtil;
import app.bookmark.dialog2.DoubleEditTextDialog;
import app.touch.ItemTouchCallback;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;
import com.galralor.s_bookmark.Webview_all.WebviewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SiteEditDialog extends DialogFragment implements SiteEditAdapter.DragStarter{

    public RecyclerView recycler;
    public SiteEditAdapter adapter;
    public Context context = null;

    /**
     * Created in onCreateView. DragStartListener reaches it through the adapter's dragStarter to
     * start a drag from a row's handle.
     */
    public ItemTouchHelper itemTouchHelper;

    public ArrayList<String> siteTitles;
    public ArrayList<String> siteUrls;

    /**
     * Uses the same encoding as SiteChoiceDialog: a JSON array string, or null to remove the key
     * when the list is empty.
     */
    private void saveSites(String key, ArrayList<String> stringArray) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < stringArray.size(); i++) {
            jsonArray.put(stringArray.get(i));
        }

        if (!stringArray.isEmpty()) {
            editor.putString(key, jsonArray.toString());
        } else {
            editor.putString(key, null);
        }
        editor.apply();
    }

    /**
     * Missing or unparsable values give an empty list.
     */
    public final ArrayList<String> loadSites(String key) {

        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        ArrayList<String> stringArray = new ArrayList<>();

        if (jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);

                for(int i = 0; i < jsonArray.length(); i++) {
                    stringArray.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed by loadSites, saveSites and openAddDialog, so it is set first.
        context = getContext();

        View v = inflater.inflate(R.layout.site_edit_dialog_new, container);
        // Outside taps do not close the dialog, so edits are committed only through the exit
        // button or the back key handler.
        setCancelable(false);

        if(getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.AnimationPopupStyle;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        }

        recycler = (RecyclerView) v.findViewById(R.id.myRecycler_site_edit);

        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;

        ViewGroup.LayoutParams params = recycler.getLayoutParams();
        params.width = width;
        params.height = (int) (height * 0.5);
        recycler.setLayoutParams(params);

        siteTitles = loadSites("SITE_TITLE");
        siteUrls = loadSites("SITE_URL");

        // Arguments go URLs first to match the adapter's constructor. The adapter keeps these same
        // list objects.
        adapter = new SiteEditAdapter(context,siteUrls, siteTitles,this);

        recycler.setAdapter(adapter);

        // The callback is built around the adapter, whose ItemTouchListener methods carry out
        // moves and removals.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycler);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        LinearLayout button_delete = (LinearLayout) v.findViewById(R.id.btn_site_delete);
        button_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Counts flagged rows; nothing changes when none are selected.
                int select_count = 0;

                for (int i=0; i<(adapter.selected.size()); i++) {
                    if (adapter.selected.get(i)==1) {
                        select_count++;
                    }
                }

                if(Integer.valueOf(select_count) > 0 ) {
                    // Walking from the end keeps the indices not yet visited valid after each
                    // removal. With flags [1, 0, 1], index 2 goes first, then index 0, leaving the
                    // middle row.
                    for (int i=(adapter.siteTitles.size()-1); i>=0; i--) {
                        if (adapter.selected.get(i) == 1) {
                            adapter.selected.remove(i);
                            adapter.siteTitles.remove(i);
                            adapter.siteUrls.remove(i);
                        }
                    }
                    // Several rows may have gone, so the whole list is rebound.
                    adapter.notifyDataSetChanged();
                }
           }
        });

        LinearLayout button_add = (LinearLayout) v.findViewById(R.id.btn_site_add);
        button_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAddDialog();
            }
        });

        LinearLayout button_cancel = (LinearLayout) v.findViewById(R.id.btn_site_edit_exit);
        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Persisting these fields works because the adapter edited these same lists.
                saveSites("SITE_TITLE", siteTitles);
                saveSites("SITE_URL", siteUrls);
                dismiss();
            }
        });
        return v;
    }

    /**
     * Builds and shows a dialog asking for a title and a URL, with the URL field prefilled from
     * the web view's current page. A valid entry is appended as a new unselected row.
     */
    public final void openAddDialog() {

        final DoubleEditTextDialog dialog = new DoubleEditTextDialog(this.context);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                    // Hides the soft keyboard whenever the input dialog closes.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm!=null)
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
            }
        });

        if (dialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, dialog.getWindow());
        }

        dialog.title = getResources().getString(R.string.sed_1);

        // Requires context to be a WebviewActivity, as the cast throws otherwise.
        String currentUrl = ((WebviewActivity)context).webView.getUrl();
        dialog.inputText2Default = currentUrl;

        View.OnClickListener okButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titleText = dialog.input1.getText().toString().trim();
                String urlText = dialog.input2.getText().toString().trim();

                // Both fields must be non-empty after trimming. For example, a title of three
                // spaces trims to an empty string and shows the error toast instead.
                if ((titleText.getBytes().length > 0) && (urlText.getBytes().length > 0) ) {
                    // Appends to all three lists so the new row keeps titles, URLs and flags
                    // aligned.
                    adapter.siteUrls.add(urlText);
                    adapter.siteTitles.add(titleText);
                    adapter.selected.add(0);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), R.string.ac_24, Toast.LENGTH_SHORT).show();
                    // After adding, every selection is cleared, including any made before this
                    // dialog opened.
                    for(int i=0; i<adapter.selected.size(); i++) {
                        adapter.selected.set(i, 0);
                        adapter.notifyItemChanged(i);
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.mra_5, Toast.LENGTH_SHORT).show();
                }
            }
        };
        dialog.dismiss();
        dialog.okText = dialog.getContext().getResources().getString(R.string.ac_1);
        dialog.okListener = okButtonListener;

        View.OnClickListener cancelButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.dismiss();
        dialog.cancelText = dialog.getContext().getResources().getString(R.string.ac_2);
        dialog.cancelListener = cancelButtonListener;

        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(getDialog() != null) {

            // Back is handled here because the dialog is not cancelable, and saving first keeps
            // the edits made before leaving.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {

                    int action = keyEvent.getAction();
                    // Every event that is not a key-down is consumed, including the release of a
                    // back press, so only the down event acts.
                    if(action != KeyEvent.ACTION_DOWN) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        saveSites("SITE_TITLE", siteTitles);
                        saveSites("SITE_URL", siteUrls);
                        dismiss();

                        return true;
                    }
                    // Other keys on key-down are left to default handling.
                    return false;
                }
            });
        }
    }
}
