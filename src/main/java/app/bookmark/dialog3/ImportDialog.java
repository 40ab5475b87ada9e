/*
 * Shows a bottom-anchored list of bookmark candidates and turns the user's picks into icons on the
 * current tab. In mode 1 the titles and URLs come from JSON arrays kept in shared preferences and
 * are written back on dismiss, so items removed after a save stay removed. In mode 2 they are a
 * fixed site list picked by the default locale's country. One selected item opens EditIconDialog
 * for a single icon, while 2 to 12 open a YesNoCheckDialog whose listeners call saveIcons and, in
 * mode 1, removeSelectedItems. importMode must be set from the arguments in onCreate before
 * onCreateView reads it.
 */
package app.bookmark.dialog3;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.dialog.EditIconDialog;
import app.bookmark.dialog2.YesNoCheckDialog;
import app.manage2.RowMoveCallback;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;

public class ImportDialog extends DialogFragment {

    /**
     * Set in onCreateView; the listeners and static helpers use it for preferences and toasts and
     * cast it to MainActivity, so the dialog has to be shown from that activity.
     */
    public Context context = null;
    public RecyclerView recyclerView;
    public ImportHtmlAdapter adapter;
    /**
     * Read from the "import_mode" argument in onCreate; 1 selects the stored import lists with
     * drag reordering, 2 the fixed site list.
     */
    public Integer importMode;
    /**
     * Parallel to urls: index i of both lists describes the same item, so every lookup or removal
     * must use the same position in each.
     */
    public ArrayList<String> titles;
    public ArrayList<String> urls;

    // hands out the background colours in shuffled rounds
    public class ColorCycler {
        /**
         * Colours not yet handed out in the current round; refilled from used only once it is
         * empty.
         */
        public Stack<Integer> remaining = new Stack<>();
        public Stack<Integer> used = new Stack<>();

        {
            // All four colours start in used, so the first next() call moves them into remaining
            // and shuffles them.
            used.addAll(Arrays.asList(-11827532, -16738680, -1227936, -26624));
        }
        /**
         * Pops one colour per call and parks it in used; when remaining runs dry, every used
         * colour moves back and is reshuffled, so each round of four calls yields all four colours
         * once, in a fresh random order.
         */
        public int next() {
            if (remaining.size() == 0) {
                while (!used.isEmpty()) {
                    remaining.push(used.pop());
                }
                Collections.shuffle(remaining);
            }
            Integer toReturn = remaining.pop();
            used.push(toReturn);
            return toReturn;
        }
    }

    //generate return dialog with arguments
    public static ImportDialog newInstance(Integer main_mode) {
        ImportDialog frag = new ImportDialog();
        Bundle args = new Bundle();
        // onCreate reads this key back into importMode, which onCreateView and every listener
        // branch on.
        args.putInt("import_mode", main_mode);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        final View v = inflater.inflate(R.layout.fragment_manage_dialog_for_import_new, container);

        // Window styling applies only when the fragment is shown as a dialog with a window; the
        // transparent background lets the layout's own shape show, and the window spans the full
        // width at the bottom edge.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
            wlp.windowAnimations = R.style.AnimationPopupStyle_real_slow;
            getDialog().getWindow().setAttributes(wlp);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        }
        recyclerView = v.findViewById(R.id.myRecyclerFrag);
        int widthValue = MyApplication.screenWidth;
        int heightValue = MyApplication.screenHeight;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = widthValue;
        // The list gets the full screen width and 70% of the screen height; e.g. a 2000 px tall
        // screen gives a 1400 px list.
        params.height = (int) (0.7 * heightValue);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final LinearLayout upper_btns = v.findViewById(R.id.ll_upper_btn);
        // Mode 1 lists come from preferences as JSON arrays; an empty or missing list dismisses
        // the dialog and shows a toast.
        if (importMode == 1) {
            titles = loadStringList("TITLE_IMPORT");
            urls = loadStringList("URL_IMPORT");

            if (titles.size() <= 0) {
                dismiss();
                Toast.makeText(context, getResources().getString(R.string.mbmid_1), Toast.LENGTH_SHORT).show();
            }
            // How many items the top button selects: the number last saved by SaveImportListener
            // or ReplaceImportListener, or 12 when nothing has been saved yet.
            final int count = PreferenceManager.getDefaultSharedPreferences(context).getInt("last_selected_import_items", 12);
            ((TextView) v.findViewById(R.id.txt_auto_select_for_import)).setText(getResources().getString(R.string.ab_35, count));
            // The cast expects the list to sit inside a LinearLayout in this layout; its margins
            // are cleared for mode 1.
            LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerParams.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(recyclerParams);
            adapter = new ImportHtmlAdapter(getActivity(), ImportDialog.this, titles, urls, 1);
            upper_btns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Acts as a toggle: if the selection already equals the preset count or the
                    // whole list, it is cleared; otherwise it is reset to the first min(count,
                    // size) items. E.g. count 12 with 20 titles: the first tap selects items 0 to
                    // 11, the next tap clears them.
                    if (adapter.getSelectedCount() == count || adapter.getSelectedCount() == titles.size()) {
                        adapter.clearSelection();
                    } else {
                        adapter.clearSelection();
                        if (titles.size() >= count) {
                            for (int i = 0; i < count; i++) {
                                adapter.toggleSelection(i);
                            }
                        } else {
                            for (int i = 0; i < titles.size(); i++) {
                                adapter.toggleSelection(i);
                            }
                        }
                    }
                }
            });
        } else if (importMode == 2) { // mode 2: recommended sites, chosen by country
            // The quick-select button is hidden here; the preset count it uses is only recorded by
            // mode 1 saves.
            upper_btns.setVisibility(View.GONE);
            // Locales whose country is KR get a different fixed list; in both branches titles and
            // urls are built as matching pairs by position.
            if (Locale.getDefault().getCountry().equals("KR")) {
                titles = new ArrayList<>(Arrays.asList("네이버 날씨", "네이버 뉴스", "네이버 증권", "네이버 스포츠", "네이버 웹툰", "네이버 로또 당첨번호", "네이버 오늘의 운세", "네이버 TV 편성표", "네이버 노래방 노래검색", "네이버 맞춤법 검사기", "네이버 간단게임", "네이버 도구모음", "네이버", "다음", "유튜브", "구글", "구글 번역", "페이스북", "트위터"));
                urls = new ArrayList<>(Arrays.asList("https://m.weather.naver.com/m/nation.nhn", "https://m.news.naver.com/", "https://m.stock.naver.com/", "https://m.sports.naver.com/", "https://m.comic.naver.com/index.nhn", "https://m.search.naver.com/search.naver?where=nexearch&query=로또당첨번호", "https://m.search.naver.com/search.naver?where=nexearch&query=네이버 오늘의 운세", "https://m.search.naver.com/search.naver?where=nexearch&query=네이버 TV 편성표", "https://m.search.naver.com/search.naver?where=nexearch&query=네이버 노래방 노래검색", "https://m.search.naver.com/search.naver?where=nexearch&query=네이버 맞춤법 검사기", "https://m.search.naver.com/search.naver?where=nexearch&query=네이버 간단게임", "https://m.search.naver.com/search.naver?where=nexearch&query=네이버 도구 모음", "https://m.naver.com", "https://m.daum.net/?nil_top=mobile", "https://m.youtube.com/", "https://www.google.com/", "https://translate.google.co.kr/?hl=ko", "https://m.facebook.com/", "https://mobile.twitter.com/"));
            } else {
                titles = new ArrayList<>(Arrays.asList("Youtube", "Google", "Facebook", "Twitter", "Yahoo", "Amazon", "Ebay", "Wikipedia", "Reddit", "IMDb", "Twitch", "Ted", "Google Translate", "Google Trends", "Google Art&Culture"));
                urls = new ArrayList<>(Arrays.asList("https://m.youtube.com/", "https://www.google.com/", "https://m.facebook.com/", "https://mobile.twitter.com/", "https://www.yahoo.com/", "https://www.amazon.com/", "https://www.ebay.com/", "https://www.wikipedia.org/", "https://www.reddit.com/", "https://m.imdb.com/", "https://m.twitch.tv/", "https://www.ted.com/", "https://translate.google.com/", "https://trends.google.com/trends/?geo=US", "https://artsandculture.google.com/"));
            }
            adapter = new ImportHtmlAdapter(getActivity(), ImportDialog.this, titles, urls, 2);
        }
        recyclerView.setAdapter(adapter);

        // Drag reordering through RowMoveCallback is attached only for the stored lists, which
        // onDismiss writes back.
        if (importMode == 1) {
            ItemTouchHelper.Callback callback = new RowMoveCallback(adapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(recyclerView);
        }

        final LinearLayout btn_check = v.findViewById(R.id.btn_check);
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Exactly one item selected: scan selections for the entry equal to 1 to find its
                // index, then hand a label and its URL to EditIconDialog.
                if (adapter.getSelectedCount() == 1) {
                    int i = 0;
                    for(int k=0;k<adapter.selections.size();k++) {
                        if (adapter.selections.get(k) == 1) {
                            i = k;
                        }
                    }

                    String titleRaw;
                    // In mode 2 the label drops a leading prefix and breaks words onto lines:
                    // titles matching the first check lose 4 characters and those containing
                    // "Google " lose 7, the length of each prefix, and every remaining space
                    // becomes a newline.
                    if (importMode == 2) {
                        if (titles.get(i).contains("네이버 ")) {
                            titleRaw = titles.get(i).substring(4).replace(" ", "\n");
                        } else if (titles.get(i).contains("Google ")) {
                            titleRaw = titles.get(i).substring(7).replace(" ", "\n");
                        } else {
                            titleRaw = titles.get(i);
                        }
                    } else {
                        titleRaw = titles.get(i);
                    }
                    DialogFragment editIconDialog = EditIconDialog.newUrlInstance(1, 1, titleRaw, urls.get(i));
                    editIconDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    editIconDialog.show(getFragmentManager(),"from_dialog");

                    // Dismissing runs onDismiss, which in mode 1 writes the lists back; this
                    // single-item path removes nothing from them.
                    ImportDialog.this.dismiss();

                } else if (adapter.getSelectedCount() > 1) {
                    // More than 12 selections only show a toast and leave everything open; 2 to 12
                    // go on to the confirmation dialog.
                    if(adapter.getSelectedCount() > 12) {
                        Toast.makeText(context, R.string.ab_26, Toast.LENGTH_LONG).show();
                    } else {
                        final ArrayList<String> chosenTitles = new ArrayList<>();
                        final ArrayList<String> chosenURLs = new ArrayList<>();
                        // Chosen items are copied in the order getSelectedPositions returns, which
                        // becomes their row order in saveIcons.
                        ArrayList<Integer> integers = adapter.getSelectedPositions();
                        for (int i = 0; i < integers.size(); i++) {
                            chosenTitles.add(titles.get(integers.get(i)));
                            chosenURLs.add(urls.get(integers.get(i)));
                        }
                        // More than 6 items only offer a two-column save (mode 0, split at 6); 2
                        // to 6 items let the user pick the right column (ImportClickListener, mode 2)
                        // or the left one (ReplaceImportListener, mode 1).
                        if (adapter.getSelectedCount() > 6) {

                            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            final YesNoCheckDialog progress = new YesNoCheckDialog(context);
                            if (progress.getWindow() != null) {
                                com.common.view.util.CommonUtil.applyWindowStyle(Color.TRANSPARENT, progress.getWindow());
                            }
                            progress.setDialogTitle(getResources().getString(R.string.ab_28));
                            progress.setSubtitle(chosenTitles.size() + getResources().getString(R.string.ab_29));
                            // OK saves two columns split after the first 6 chosen items; cancel
                            // only closes the confirmation.
                            progress.setOkButton(getResources().getString(R.string.ac_1), new SaveImportListener(ImportDialog.this, chosenTitles, chosenURLs, 6, prefs, progress));
                            progress.setCancelButton(getResources().getString(R.string.ac_2), new CancelClickListener(ImportDialog.this, progress));
                            // The remove-from-list checkbox is shown only for stored lists,
                            // starting from the saved remove_from_import_list flag that
                            // removeSelectedItems reads after a save.
                            if (importMode == 1) {
                                progress.setFunctionRowHidden(false);
                                progress.setCheckbox(getResources().getString(R.string.ab_34), new RemoveFromListListener(ImportDialog.this, prefs));
                                progress.setCheckedByDefault(prefs.getBoolean("remove_from_import_list", false));
                            } else {
                                progress.setFunctionRowHidden(true);
                            }
                            progress.show();
                        } else {
                            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            final YesNoCheckDialog progress = new YesNoCheckDialog(context);
                            if (progress.getWindow() != null) {
                                com.common.view.util.CommonUtil.applyWindowStyle(Color.TRANSPARENT, progress.getWindow());
                            }
                            progress.setDialogTitle(getResources().getString(R.string.ab_28));
                            progress.setSubtitle(chosenTitles.size() + getResources().getString(R.string.ab_33));
                            progress.setOkButton(getResources().getString(R.string.ab_32), new ImportClickListener(ImportDialog.this, chosenTitles, chosenURLs, 6, prefs, progress));
                            // Both buttons save here: the cancel slot holds ReplaceImportListener,
                            // so pressing it still writes icons, in the left column.
                            progress.setCancelButton(getResources().getString(R.string.ab_31), new ReplaceImportListener(ImportDialog.this, chosenTitles, chosenURLs, 6, prefs, progress));
                            if (importMode == 1) {
                                progress.setFunctionRowHidden(false);
                                progress.setCheckbox(getResources().getString(R.string.ab_34), new RemoveFlagListener(ImportDialog.this, prefs));
                                progress.setCheckedByDefault(prefs.getBoolean("remove_from_import_list", false));
                            } else {
                                progress.setFunctionRowHidden(true);
                            }
                            progress.show();
                        }
                    }
                }
            }
        });
        btn_check.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(ImportDialog.this.getContext(), "저장하기", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Exit only closes the dialog; onDismiss still persists the mode 1 lists.
        final LinearLayout btn_exit = v.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportDialog.this.dismiss();
            }
        });
        btn_exit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(ImportDialog.this.getContext(), R.string.bmf_9, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        return v;
    }

    /**
     * Only when remove_from_import_list is set, deletes the selected rows from titles and urls.
     * remove(int) through intValue removes by index rather than by value, and walking from the
     * last position backwards keeps the lower indices valid when positions are ascending. It has
     * to run before the dialog is dismissed so onDismiss saves the pruned lists.
     */
    public static void removeSelectedItems(ImportDialog dialog) {
        if (PreferenceManager.getDefaultSharedPreferences(dialog.context).getBoolean("remove_from_import_list", false)) {
            ArrayList<Integer> integers = dialog.adapter.getSelectedPositions();
            for (int i = integers.size() - 1; i >= 0; i--) {
                dialog.titles.remove(integers.get(i).intValue());
                dialog.urls.remove(integers.get(i).intValue());
            }
        }
    }

    // mode 0 splits into a left and a right column at splitIndex, mode 1 uses the left column, mode 2 the right one
    public static void saveIcons(ImportDialog dialog, ArrayList<String> titles, ArrayList<String> urls, Integer columnMode, int splitIndex) {
        BookmarkDatabase localImageDb = BookmarkDatabase.getInstance(dialog.getContext());
        // New icons go to the tab MainActivity reports as current, so the context must be that
        // activity.
        final int tab_number = ((MainActivity) dialog.context).getCurrentPageId();
        // Each icon is 34% of screen width by 7.5% of screen height, pushed 8% of its width past
        // the screen edge; e.g. width 1080 gives 367 px wide, margin 29, left X -29 and right X
        // 1080 - 367 + 29 = 742.
        int horizontal = (int) (0.34 * MyApplication.screenWidth);
        int vertical = (int) (0.075 * MyApplication.screenHeight);
        int marginNeeded = (int) (0.08 *horizontal);

        int iconHeightExceptHeader = vertical;
        float columnYValue = PreferenceManager.getDefaultSharedPreferences(dialog.context).getFloat("correction_value2", 100f);
        // Start height of the first icon, from a stored correction value (default 100) and the
        // action bar height; e.g. with 100 and a 150 px bar it is 75 plus vertical.
        float iconHeight = (columnYValue - MyApplication.actionBarHeight)/2 + columnYValue + iconHeightExceptHeader;

        // Row pitch is 4% of screen height plus the icon height; e.g. height 2000 gives vertical
        // 150 and interval 80 + 150 = 230, so row i sits at i * 230 + iconHeight.
        int interval = (int) (0.04*MyApplication.screenHeight) + vertical;
        // ColorCycler is an inner class, hence dialog.new; every icon in one save uses the single
        // colour taken on the next line.
        ColorCycler colorCycler = dialog.new ColorCycler();
        Integer color = colorCycler.next();
        colorCycler.next();
        // Corners get radius 12 on screens narrower than 800 px and 25 otherwise.
        Integer radius = (MyApplication.screenWidth<800?12:25);
        Integer lineWidth = 0;


        // New icons get an Arrange_order one past the highest already stored for this tab, or 0
        // when the tab has no icons.
        int orderValue = localImageDb.countWhere("icon_table", "TabID", tab_number);
        int firstNumber = 0;
        if (orderValue > 0) {
            firstNumber = localImageDb.maxWhere("icon_table", "TabID", tab_number, "Arrange_order") + 1;
        }

        for (int i = 0; i < titles.size(); i++) {
            ContentValues values2 = new ContentValues();
            values2.put("TabID", tab_number);
            values2.put("Name", titles.get(i));
            values2.put("URL", urls.get(i));
            // Only columnMode 0, 1 and 2 set Cor_X and Cor_Y; any other value leaves them out of
            // the row.
            if (columnMode == 0) {
                int intervalEachHalf = interval;

                // Items from splitIndex onward restart at the top of the right column; e.g. with
                // splitIndex 6, item 7 sits in row 1 on the right.
                if (i >= splitIndex) {
                    values2.put("Cor_X", MyApplication.screenWidth - horizontal + marginNeeded);
                    values2.put("Cor_Y", (i - splitIndex) * intervalEachHalf + iconHeight);
                } else {
                    values2.put("Cor_X", 0 - marginNeeded);
                    values2.put("Cor_Y", i * intervalEachHalf + iconHeight);
                }

            } else if (columnMode == 1) {
                int intervalEachFull = interval;
                values2.put("Cor_X", 0 - marginNeeded);
                values2.put("Cor_Y", i * intervalEachFull + iconHeight);
            } else if (columnMode == 2) {
                int intervalEachFull = interval;
                values2.put("Cor_X", MyApplication.screenWidth - horizontal + marginNeeded);
                values2.put("Cor_Y", i * intervalEachFull + iconHeight);
            }

            values2.put("Size_H", horizontal);
            values2.put("Size_V", vertical);
            values2.put("Shape", 0);
            values2.put("Background", color);
            values2.put("Corner_rad", radius);
            values2.put("Line_color", -7829368);
            values2.put("Line_thickness", lineWidth);
            // Titles with one or two spaces that are not made only of spaces get their first space
            // turned into a newline; e.g. "Aa Bb Cc" becomes "Aa" over "Bb Cc", while three or
            // more spaces leave the title on one line.
            String importedString = titles.get(i);
            char[] characters = importedString.toCharArray();
            int count = 0;
            for (char character : characters) {
                if (character == ' ') {
                    count++;
                }
            }
            if ((count == 1 || count == 2) && (importedString.length()>count)) {
                importedString = importedString.replaceFirst(" ", "\n");
            }
            values2.put("Text_content", importedString);
            values2.put("Text_font", 1);
            values2.put("Text_font_style", 0);
            values2.put("Text_size", 16);
            values2.put("Text_color", -1);
            values2.put("Text_Cor_X", 0);
            values2.put("Text_Cor_Y", 0);
            values2.put("Text_rotation", 0);
            values2.put("Arrange_order", firstNumber);
            values2.put("Icon_mode", 0);
            values2.put("Background_src", "empty");
            localImageDb.getWritableDatabase().insert("icon_table", null, values2);
        }
    }

    /**
     * Reads a JSON array string from the default preferences into a new list; a missing key gives
     * an empty list, and a parse error is printed and also gives an empty list, since the array
     * constructor fails before anything is added.
     */
    public final ArrayList<String> loadStringList(String preferencesName) {
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(preferencesName, null);
        ArrayList<String> tempStringList = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.optString(i);
                    tempStringList.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tempStringList;
    }

    /**
     * Runs before onCreateView, so importMode is already in place when the view is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            importMode = (getArguments().getInt("import_mode"));
        }
    }

    /**
     * On every dismiss in mode 1 the lists, including any removals made by removeSelectedItems,
     * are written back through MainActivity.saveStringList so the next open shows them.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (importMode == 1) {
            ((MainActivity) context).saveStringList("TITLE_IMPORT", titles);
            ((MainActivity) context).saveStringList("URL_IMPORT", urls);
        }
    }

}
