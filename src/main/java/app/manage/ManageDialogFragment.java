/*
 * Bottom-anchored dialog that lists the tabs of fragment_table in FragOrder order through
 * ManageAdapter and acts on the chosen tab according to choiceMode. Mode 1 only navigates, as the
 * adapter handles row taps and the confirm button is hidden; mode 2 opens the chosen tab and
 * BookmarkAddDialog for a shared link; modes 3 and 4 move one or several bookmarks into the chosen
 * tab by rewriting TabID and Arrange_order in icon_table; mode 5 saves the chosen position as the
 * default page. onCreate reads the arguments written by newInstance, then onCreateView builds the
 * list and wires the buttons.
 */
package app.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bookmark.dialog.BookmarkAddDialog;
import app.bookmark.dialog.EditIconDialog;
import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.tab.IconGridFragment;
import app.misc.ArrangeKey;
import app.misc.EntryComparator;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ManageDialogFragment extends DialogFragment {

    public RecyclerView recyclerView;
    public ManageAdapter adapter;
    /**
     * Tab ids and titles in ascending FragOrder, index-aligned; filled in onCreateView.
     */
    public ArrayList<String> tabIds;
    public ArrayList<String> titles;
    public ArrayList<String> tabIdsCopy;
    public ArrayList<String> titlesCopy;
    public ArrayList<String> selected;
    public Context context = null;

    public Integer choiceMode;
    /**
     * Stays null in mode 5, where the pager is not read; only modes 3 and 4 use it.
     */
    public Integer currentTab; //現在のFragmentのタブ番号

    /**
     * fcdLink and siteTitle are read only for dialog type 2, bookmarkId only for type 3 and
     * multiSelectIds only for type 4; otherwise they stay null.
     */
    public String fcdLink;
    public String siteTitle;
    public Integer bookmarkId;
    public ArrayList<Integer> multiSelectIds;

    // Newインスタンスの作成と引数のセット（dialog_type→1_Navigate, 2_Share-new, 3_FragmentContext, 4_MultiSelect）
    public static ManageDialogFragment newInstance(Integer dialogType, Integer choiceMode, String fcdLink, String siteTitle) {

        // The keys fcd_bm_id and fcd_multi_list, which onCreate reads for types 3 and 4, are not
        // written here.
        ManageDialogFragment fragment = new ManageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_type", dialogType);
        args.putInt("frag_choice_mode", choiceMode);
        args.putString("fcd_link", fcdLink);
        args.putString("site_title", siteTitle);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * order 1 sorts ascending and order 2 descending by orderColumn. Any other value
     * returns null.
     */
    public ArrayList<String> queryTableColumn(String tableName, Integer columnIndex, String orderColumn, Integer order) {

        // Both branches copy one column of every row into the list in cursor order and close the
        // cursor, differing only in sort direction; an empty table yields an empty list, not null.
        BookmarkDatabase dbHelper = BookmarkDatabase.getInstance(getContext());
        ArrayList<String> selectedData = new ArrayList<>();

        if (order == 1){
            //カーソルの準備
            Cursor data = dbHelper.queryAllOrderedAsc(tableName, orderColumn);

            // add data to arraylist
            while (data.moveToNext()) {
                selectedData.add(data.getString(columnIndex));
            }
            data.close();
            return selectedData;

        } else if (order == 2) {
            //カーソルの準備
            Cursor data = dbHelper.queryAllOrderedDesc(tableName, orderColumn);

            // add data to arraylist
            while (data.moveToNext()) {
                selectedData.add(data.getString(columnIndex));
            }
            data.close();
            return selectedData;
        }
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancellation by back press or outside tap only happens when setCancelable(true) was
        // applied, which onCreateView does for modes other than 2 and 4; in mode 3 it reloads the
        // tab that was current when the dialog opened, as the exit button does.
        super.onCancel(dialog);
        // MultiTaps と MultiSelect
        if (choiceMode == 3 || choiceMode == 4){
            ((MainActivity) context).reloadFragmentAt(currentTab);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int argumentsType = getArguments().getInt("dialog_type");
            choiceMode = getArguments().getInt("frag_choice_mode");
            // The type only decides which extra value is read; type 1 needs none.
            if (argumentsType == 1){
                // Tai-NavigateDialog
            } else if (argumentsType == 2){
                // Share-newTab
                fcdLink = getArguments().getString("fcd_link");
                siteTitle = getArguments().getString("site_title");
            }   else if (argumentsType == 3){
                // Bundle.getInt yields 0 when fcd_bm_id is absent.
                bookmarkId = getArguments().getInt("fcd_bm_id");
            }   else if (argumentsType == 4){
                // Null when fcd_multi_list is absent; the mode 4 confirm handler loops over this
                // list.
                multiSelectIds = getArguments().getIntegerArrayList("fcd_multi_list");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // Cached for the click handlers and onCancel, which cast it to MainActivity in modes other
        // than 5.
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_manage_dialog_new, container);

        //------------ fragment setting

        // Share と MultiSelect ではキャンセル不可
        if (choiceMode != 4 && choiceMode != 2)  {
            setCancelable(true);
        } else {
            setCancelable(false);
        }

        if (choiceMode != 5){
            currentTab = ((MainActivity)context).viewPager.getCurrentItem();
        }

        // Navigation 時の 背景透過処理
        if (choiceMode == 1){
            LinearLayout ll = view.findViewById(R.id.ll_frag_dialog);
            ll.setBackgroundResource(R.drawable.round_shape_no);
            // In mode 1 ll_c_and_c is hidden as well, leaving only the list, since a row tap there
            // navigates and closes the dialog.
            LinearLayout llCC = view.findViewById(R.id.ll_c_and_c);
            llCC.setVisibility(View.GONE);
        }

        // dialog背景を透明に
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            Window window = getDialog().getWindow();
            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(d);
            // titleを非表示
            window.requestFeature(Window.FEATURE_NO_TITLE);
            //アニメーションスタイルの適用
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.AnimationPopupStyle_real_slow;
            window.setAttributes(lp);
            // Bottom gravity with horizontal fill, plus the slow animation style, places the
            // dialog along the screen's bottom edge.
            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        }

        //-------xml 関連設定

        recyclerView = view.findViewById(R.id.myRecyclerFrag);

        //サイズ取得
        int screenWidth = MyApplication.screenWidth;
        int screenHeight = MyApplication.screenHeight;

        ViewGroup.LayoutParams lpDialog = recyclerView.getLayoutParams();
        lpDialog.width = screenWidth;

        // The list spans the screen width; its height is 70% of the screen in mode 1 and 60%
        // otherwise, e.g. 1400 or 1200 pixels on a 2000-pixel screen.
        if (choiceMode == 1){
            lpDialog.height = (int)((double)screenHeight *0.7);
        } else{
            lpDialog.height = (int)((double)screenHeight *0.6);
        }
        recyclerView.setLayoutParams(lpDialog);

        //-------- arrayList 関連設定

        // FragOrder順に 0列目(ID)を取得
        // table="fragment_table", columnIndex=0(ID), orderColumn="FragOrder", order=1(Asc)
        tabIds = queryTableColumn("fragment_table", 0, "FragOrder", 1);

        //table="fragment_table", columnIndex=1(タブタイトル), orderColumn="FragOrder", order=1(Asc)
        titles = queryTableColumn("fragment_table", 1, "FragOrder", 1);

        selected = new ArrayList<>();

        // tabIdsCopy and titlesCopy are copies of the lists. The adapter receives the original lists
        // instead.
        tabIdsCopy = new ArrayList<>();
        tabIdsCopy.addAll(tabIds);
        titlesCopy = new ArrayList<>();
        titlesCopy.addAll(titles);

        //------ Recycler 関連初期設定

        // create a new adapter
        // タブタイトルをセットしてアダプターを作成
        adapter = new ManageAdapter(getActivity(), tabIds, titles, selected, this, choiceMode);
        // set the new adapter to your list
        recyclerView.setAdapter(adapter);
        // The adapter gets the host activity as its context, so its MainActivity casts act on the
        // same pager as this fragment's.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //----------- Button running
        LinearLayout btnCheck = view.findViewById(R.id.btn_check);
        // Mode 1 hides the confirm button; each other mode attaches a handler that acts only when
        // exactly one row is selected and otherwise ignores the tap.
        if (choiceMode == 1){
            btnCheck.setVisibility(View.GONE);
        } else if (choiceMode == 2) {
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter.countSelected() == 1) {
                        ((MainActivity) context).viewPager.setCurrentItem(adapter.getSelectedPosition());
                        // Order here: switch the pager to the chosen tab, close this dialog, then
                        // show the bookmark add dialog.
                        dismiss();
                        // Bookmark_add_for_receiving_Dialogを開く
                        Integer cdbaType = 2;
                        // cdba_type 2 passes the shared link and page title from this dialog's
                        // arguments on to the bookmark add dialog.
                        String fcdPath = fcdLink;
                        String fcdTitle = siteTitle;
                        BookmarkAddDialog newFragment = new BookmarkAddDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("cdba_type", cdbaType);
                        bundle.putString("cdba_path", fcdPath);
                        bundle.putString("title_from_intent", fcdTitle);
                        newFragment.setArguments(bundle);
                        newFragment.show(getFragmentManager(), "dialog_choice");
                    }
                }
            });
        } else if (choiceMode == 3)   {
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Moves the one bookmark in bookmarkId to the chosen tab: the tab's id is
                    // looked up by FragOrder = position + 1 (row 2 maps to FragOrder 3), and the
                    // bookmark gets that tab's highest Arrange_order plus one, placing it after
                    // the tab's existing icons.
                    if (adapter.countSelected() == 1) {
                        BookmarkDatabase dbHelper = BookmarkDatabase.getInstance(getContext());

                        //選択タブのID番号を取得する
                        Cursor idCursor = dbHelper.queryIdsWhere("fragment_table", "FragOrder", adapter.getSelectedPosition() + 1);
                        idCursor.moveToNext();
                        Integer selectedTabId = idCursor.getInt(0);
                        idCursor.close();

                        //選択タブ内のArrange_orderの最大値を取得
                        Integer maxArrangeOrder = dbHelper.maxWhere("icon_table", "TabID", selectedTabId, "Arrange_order");

                        // Example: if the tab's highest Arrange_order is 7, the moved bookmark
                        // gets 8.
                        Integer insertMapOrder = maxArrangeOrder + 1;
                        Integer insertId = bookmarkId;
                        //DBのTabIDと Arrange_orderを更新
                        dbHelper.updateInt("icon_table", "TabID", selectedTabId, insertId);
                        dbHelper.updateInt("icon_table", "Arrange_order", insertMapOrder, insertId);

                        ((MainActivity)context).reloadFragmentAt(currentTab);
                        ((MainActivity)context).reloadFragmentAt(adapter.getSelectedPosition());

                        // Both the source and the target tab have been reloaded by now. A stored
                        // correction value equal to the 11.1 default, within a 0.01 tolerance for
                        // float rounding, only shows a toast; any other stored value hides the
                        // moved icon's two views, tagged bookmarkId and -bookmarkId, on the
                        // current page and opens EditIconDialog for that bookmark.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        float defaultCorrection = 11.1F;
                        float result = prefs.getFloat("correction_value_to_dialog_tab_gone2", defaultCorrection);
                        if (Math.abs(result - defaultCorrection) < 0.01) {
                            Toast.makeText(getContext(), R.string.mfcd_2 , Toast.LENGTH_SHORT).show();
                        } else {
                            ViewPager vp = ((MainActivity) context).viewPager;
                            // Selecting a row moves the pager to it, and the row that starts
                            // selected is the tab already current, so the current page here is
                            // normally the chosen target tab.
                            IconGridFragment fragmentNow = (IconGridFragment)vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
                            //iconを消して
                            fragmentNow.contentLayout.findViewWithTag(bookmarkId).setVisibility(android.view.View.GONE);
                            fragmentNow.contentLayout.findViewWithTag(-bookmarkId).setVisibility(android.view.View.GONE);

                            //編集ダイアログを出して完了
                            Integer ediFragment = 2;
                            DialogFragment ediDialog = EditIconDialog.newIconInstance(2, ediFragment, bookmarkId);
                            ediDialog.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            ediDialog.show(getFragmentManager(), "from_fragment");
                        }

                        // Runs after either branch, so the dialog closes whether the toast or the
                        // edit dialog was shown.
                        dismiss();
                    }
                }
            });
        } else if (choiceMode == 4) {
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves every id in multiSelectIds into the chosen tab: each id's current
                    // Arrange_order is read, the id-to-order entries are sorted with
                    // EntryComparator, and the ids receive consecutive orders after the target
                    // tab's highest one.
                    if (adapter.countSelected() == 1) {
                        BookmarkDatabase dbHelper = BookmarkDatabase.getInstance(getContext());
                        int maxArrangeOrder;
                        int insertMapOrder;

                        //選択タブのID番号を取得する
                        Cursor idCursor = dbHelper.queryIdsWhere("fragment_table", "FragOrder", adapter.getSelectedPosition() + 1);
                        idCursor.moveToNext();
                        Integer selectedTabId = idCursor.getInt(0);
                        idCursor.close();

                        //移動先タブ内のArrange_orderの最大値を取得
                        maxArrangeOrder = dbHelper.maxWhere("icon_table", "TabID", selectedTabId, "Arrange_order");
                        // Keyed by bookmark id, so an id listed twice ends up as one entry and is
                        // moved once.
                        Map<Integer, Integer> map = new HashMap<>();
                        for ( int i = 0; i < multiSelectIds.size(); i++ ){
                            Cursor multiIdCursor = dbHelper.getValueById("icon_table", multiSelectIds.get(i), "Arrange_order");
                            multiIdCursor.moveToNext();
                            Integer multiInsertMapOrder = multiIdCursor.getInt(0);
                            multiIdCursor.close();
                            map.put(multiSelectIds.get(i), multiInsertMapOrder);
                        }
                        ArrangeKey ak = new ArrangeKey();
                        // MapをListに入れなおす
                        List<Map.Entry<Integer, Integer>> entries = new LinkedList<>(map.entrySet());

                        // ソート
                        Collections.sort(entries, new EntryComparator(ak, true));

                        // 後でMapを取り出す際の為にLinkedHashMapを作成する
                        Map<Integer, Integer> sortedMap = new LinkedHashMap<>();
                        for (Map.Entry<Integer, Integer> e: entries) {
                            sortedMap.put(e.getKey(), e.getValue());
                        }
                        // p counts from 1, so with a target maximum of 7 and three ids the sorted
                        // ids get Arrange_order 8, 9 and 10.
                        int p = 0;
                        //DBのTabIDと Arrange_orderを更新
                        for (Map.Entry<Integer, Integer> e2: sortedMap.entrySet()) {
                            p++;
                            insertMapOrder = maxArrangeOrder + p;
                            Integer insertId = e2.getKey();
                            dbHelper.updateInt("icon_table", "TabID", selectedTabId, insertId);
                            dbHelper.updateInt("icon_table", "Arrange_order", insertMapOrder, insertId);
                        }
                        ((MainActivity)context).exitSelectionModeAt(currentTab);
                        ((MainActivity)context).reloadFragmentAt(adapter.getSelectedPosition());
                        // Unlike mode 3, the source tab leaves selection mode through
                        // exitSelectionModeAt instead of a plain reload, and only the toast
                        // follows, with no edit dialog.
                        Toast.makeText(getContext(), R.string.mfcd_2 , Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            });
        } else if (choiceMode == 5) {
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter.countSelected() == 1) {
                        // sharedPreferenceへのアクセスと編集を行う
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The list position, not the tab id, is saved; ManageAdapter reads the
                        // same default_page key back in mode 5 to highlight that row.
                        editor.putInt("default_page", adapter.getSelectedPosition());
                        editor.apply();
                        dismiss();
                        Toast.makeText(getContext(), R.string.mfcd_4 , Toast.LENGTH_SHORT).show();
                    }
                }
            });
            //-------
        }

        //----------- expand/HideDialog running
        LinearLayout btnExit = view.findViewById(R.id.btn_exit);
        // Unlike onCancel this also runs in the non-cancelable modes 2 and 4; in modes 3 and 4 it
        // reloads the tab that was current when the dialog opened before closing.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MultiTaps と MultiSelect
                if (choiceMode == 3 || choiceMode == 4){
                    ((MainActivity)context).reloadFragmentAt(currentTab);
                }
                dismiss();
            }
        });

        // 現在のタブが見えるようにリストをスクロール
        if (choiceMode == 1) {
            // Scrolls to row currentIndex - 5 in mode 1 (currentIndex - 4 in modes 2 to 4) so the
            // current tab is brought into view below it; e.g. current tab 9 in mode 1 asks for row
            // 4, while tabs 0 to 5 need no scroll. Mode 5 does not scroll.
            Integer currentIndex = ((MainActivity)context).viewPager.getCurrentItem();
            if (currentIndex > 5) {
                recyclerView.scrollToPosition(currentIndex - 5);
            }
        }else if (choiceMode == 2 || choiceMode == 3 || choiceMode == 4) {
            Integer currentIndex = ((MainActivity)context).viewPager.getCurrentItem();
            if (currentIndex > 4) {
                recyclerView.scrollToPosition(currentIndex - 4);
            }
        }
        return view;
    }
}
