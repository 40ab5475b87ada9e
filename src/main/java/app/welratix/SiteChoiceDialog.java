/*
 * Shows a bottom dialog of saved sites that the user can pick from or switch to the editor. Titles
 * and URLs are stored under two preference keys as JSON array strings and loaded into parallel
 * lists each time the view is created. When no titles are stored, a default set chosen by locale
 * is saved and shown. The lists go to SiteChoiceAdapter, which loads the chosen URL and dismisses
 * this dialog.
 */
package app.welratix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class SiteChoiceDialog extends DialogFragment {

    public Context context = null;
    public RecyclerView recycler;
    public SiteChoiceAdapter adapter;

    public ArrayList<String> siteTitles;
    public ArrayList<String> siteUrls;


    /**
     * Decodes the JSON array stored under key into strings. A missing key, or a value that fails
     * to parse (which is logged), gives an empty list. Non-string elements become their string
     * form through optString.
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

    /**
     * An empty list writes null, which SharedPreferences treats as removing the key, so loadSites
     * then returns an empty list rather than parsing an empty array.
     */
    public final void saveSites(String key, ArrayList<String> stringArray) {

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be set before loadSites and saveSites, which read preferences through it.
        context = getContext();

        View v = inflater.inflate(R.layout.site_choice_dialog_new, container);

        setCancelable(true);

        if(getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.AnimationPopupStyle;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        }

        recycler = (RecyclerView) v.findViewById(R.id.myRecycler_site);

        // The recycler spans the screen width and half its height; a screen height of 1920 gives
        // 960 pixels, and the int cast drops any fraction.
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;

        ViewGroup.LayoutParams params = recycler.getLayoutParams();
        params.width = width;
        params.height = (int) (height * 0.5);
        recycler.setLayoutParams(params);


        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        siteTitles = loadSites("SITE_TITLE");
        siteUrls = loadSites("SITE_URL");

        // No saved titles, whether never stored or removed by an empty save, causes defaults to be
        // persisted and appended to the lists just loaded.
        if(siteTitles.size() < 1) {

            ArrayList<String> siteTitles2;
            ArrayList<String> siteUrls2;

            // Devices whose locale country is KR get four entries and all others get two; titles
            // and URLs are paired by position.
            if (Locale.getDefault().getCountry().equals("KR")) {
                siteTitles2 = new ArrayList<>(Arrays.asList("구글", "유튜브", "네이버", "다음"));
                siteUrls2 = new ArrayList<>(Arrays.asList("https://www.google.com/", "https://m.youtube.com/", "https://m.naver.com", "https://m.daum.net/?nil_top=mobile"));
            } else {
                siteTitles2 = new ArrayList<>(Arrays.asList("Google", "Youtube"));
                siteUrls2 = new ArrayList<>(Arrays.asList("https://www.google.com/", "https://m.youtube.com/"));
            }

            saveSites("SITE_TITLE", siteTitles2);
            saveSites("SITE_URL", siteUrls2);
            siteTitles.addAll(siteTitles2);
            siteUrls.addAll(siteUrls2);
        }

        // getActivity() is passed as the adapter's context because the adapter casts it to
        // WebviewActivity to load the chosen URL.
        adapter = new SiteChoiceAdapter(getActivity(),this, siteTitles, siteUrls);

        recycler.setAdapter(adapter);

        LinearLayout editButton = (LinearLayout) v.findViewById(R.id.btn_site_edit);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edit dialog reloads both lists from preferences itself, so this dialog can
                // be dismissed right after showing it.
                SiteEditDialog dialog = new SiteEditDialog();
                dialog.show(getFragmentManager(), "dialog_event");
                dismiss();
            }
        });

        LinearLayout button_cancel = (LinearLayout) v.findViewById(R.id.btn_site_exit);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}
