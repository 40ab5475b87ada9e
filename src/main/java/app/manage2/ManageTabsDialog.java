/*
 * Full-screen dialog for editing the tabs stored in fragment_table. It loads tab IDs and names
 * ordered by FragOrder, lets the user add, copy, delete, reorder and select rows in lists it
 * shares with ManageAdapter, and writes to the database only when the user confirms a save. Back
 * and Exit compare the working lists with their snapshots and ask before discarding edits.
 * saveChanges updates or inserts rows, copies icon rows for duplicated tabs, and deletes removed
 * tabs with their icons and images before resetting the host MainActivity's pager. onCreateView
 * builds the lists and the adapter that every other handler uses, so it has to run first.
 */
package app.manage2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.dialog2.EditTextDialog;
import app.bookmark.dialog2.YesNoDialog;
import app.misc.IntRingBuffer;
import app.touch.ItemTouchCallback;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.galralor.s_bookmark.Review_Request.ReviewActivity_main;

import java.util.ArrayList;

public class ManageTabsDialog extends DialogFragment implements ManageAdapter.ManageListener {

    /**
     * fragIds holds tab IDs as strings rather than order values: a positive ID is a saved tab,
     * "0" a new tab, and "-N" a copy of saved tab N; saving puts the new rows' IDs in their place.
     * fragNames is kept parallel to it, and the original lists are snapshots used to detect unsaved
     * edits.
     */
    public ArrayList<String> fragIds, fragNames,originalIds,originalNames, deletedIds;
    /**
     * Set in onCreateView; several handlers cast it to MainActivity, so the dialog must be hosted
     * by that activity.
     */
    public Context hostContext=null;


    public ManageAdapter tabAdapter;
    public RecyclerView recyclerView;
    /**
     * DragTouchListener reaches this helper through the adapter's listener to start a drag when a
     * row is touched.
     */
    public ItemTouchHelper itemTouchHelper;

    public void closeDialog() {
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined here with a full-screen, no-title
        // theme.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // The key listener is installed here rather than in onCreateView, once the dialog
            // exists.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                // Every event other than a key-down is consumed, so back key-ups never reach the
                // dialog; on key-down, only Back is handled and all other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // equals compares element by element, so reordering counts as an edit,
                        // while moving a tab away and back again leaves the list equal to its
                        // snapshot.
                        if(fragIds.equals(originalIds) && fragNames.equals(originalNames)) {
                            dismiss();
                        } else {
                            showDiscardDialog();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        hostContext = this.getContext();
        View view = inflater.inflate(R.layout.fragment_manage_dialog_full,
                container);
        // With cancelling disabled, Back does not close the dialog by itself; the key listener
        // decides instead.
        setCancelable(false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            final Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.AnimationPopupStyle_from_right;
            window.setAttributes(params);
        }

        recyclerView = view.findViewById(R.id.myRecyclerFrag);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(hostContext,
        LinearLayout.VERTICAL);
        Drawable divider = hostContext.getResources().getDrawable(R.drawable.my_rv_divider);
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Both queries use the same ascending FragOrder sort, so column 0 (read as the tab IDs)
        // and column 1 (the names) line up index by index.
        fragIds = queryTableColumn("fragment_table", 0, "FragOrder",1);
        fragNames = queryTableColumn("fragment_table", 1, "FragOrder",1);
        // Collects the IDs of rows removed in this session; it is handed to the adapter with the
        // other lists and read by saveChanges.
        deletedIds=new ArrayList<>();

        // The snapshots are copies, not aliases, because the adapter edits fragIds and
        // fragNames in place and equals() must be able to see those changes.
        originalIds = new ArrayList<>();
        originalIds.addAll(fragIds);
        originalNames = new ArrayList<>();
        originalNames.addAll(fragNames);

        // The adapter is passed the same list objects, so its ids and names are fragIds and
        // fragNames, and saveChanges reads the adapter's edits through them.
        tabAdapter = new ManageAdapter(getActivity(), fragIds, fragNames, deletedIds, this);
        recyclerView.setAdapter(tabAdapter);
        // ItemTouchCallback over the adapter provides drag reordering of the shared lists.
        ItemTouchCallback callback = new ItemTouchCallback(tabAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Buttons
        // Add
        LinearLayout btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(v -> showAddDialog());
        // Each button's long press only shows a hint toast and never performs the action.
        btnAdd.setOnLongClickListener(v -> {
            Toast.makeText(getContext(), R.string.mfmd_1, Toast.LENGTH_SHORT).show();
            return true;
        });

        // Copy
        LinearLayout btnCopy = view.findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(v -> {
            // Copy and Delete do nothing when no row is checked.
            Integer numOfSelection = tabAdapter.countSelected();
            if(numOfSelection > 0) {
                showCopyDialog(numOfSelection);
            }
        });
        btnCopy.setOnLongClickListener(v -> {
            Toast.makeText(getContext(), R.string.mfmd_2, Toast.LENGTH_SHORT).show();
            return true;
        });

        // Delete
        LinearLayout btnDelete = view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(v -> {
            Integer numOfSelection = tabAdapter.countSelected();
            if(numOfSelection > 0) {
                showDeleteDialog(numOfSelection);
            }
        });
        btnDelete.setOnLongClickListener(v -> {
            Toast.makeText(getContext(), R.string.mfmd_3, Toast.LENGTH_SHORT).show();
            return true;
        });

        // Clear
        LinearLayout btnClear = view.findViewById(R.id.btn_clear);
        // Clear only unchecks rows; it does not undo edits.
        btnClear.setOnClickListener(v -> tabAdapter.resetSelection());
        btnClear.setOnLongClickListener(v -> {
            Toast.makeText(getContext(), R.string.mfmd_4, Toast.LENGTH_SHORT).show();
            return true;
        });

        // Done
        LinearLayout btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> {
            // With no edits, Done only shows a toast; otherwise saveChanges asks for confirmation
            // before writing.
            if(fragIds.equals(originalIds) && fragNames.equals(originalNames)) {
                Toast.makeText(getContext(), R.string.mfmd_5, Toast.LENGTH_SHORT).show();
            } else {
                saveChanges();
            }
        });
        btnConfirm.setOnLongClickListener(v -> {
            Toast.makeText(getContext(), R.string.mfmd_6, Toast.LENGTH_SHORT).show();
            return true;
        });

        // Cancel
        LinearLayout btnExit = view.findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(v -> {
            if(fragIds.equals(originalIds) && fragNames.equals(originalNames)) {
                // Review
                // count for > 5 days
                if(PreferenceManager.getDefaultSharedPreferences(hostContext).getBoolean("RequestBefore", false)) {
                    // NOP
                }
                else {
                    // The first clean exit records the current time in seconds; -1 is the default
                    // and means it has never been recorded.
                    SharedPreferences dataPreferences=PreferenceManager.getDefaultSharedPreferences(hostContext);
                    long first_seconds=dataPreferences.getLong("FirstTime_seconds",-1);
                    if(first_seconds==-1)
                    {
                        SharedPreferences.Editor editor2=dataPreferences.edit();
                        editor2.putLong("FirstTime_seconds",System.currentTimeMillis()/1000);
                        editor2.apply();
                    }
                    else
                    {
                        // 3600*24*5 is 432000 seconds, so the first clean exit more than five days
                        // after the recorded time sets RequestBefore and opens the review screen,
                        // and later exits skip all of this.
                        if(((System.currentTimeMillis()/1000)-first_seconds)>(3600*24*5)) {
                            SharedPreferences.Editor editor2=dataPreferences.edit();
                            editor2.putBoolean("RequestBefore",true);
                            editor2.apply();
                            Intent intent=new Intent(hostContext, ReviewActivity_main.class);
                            startActivity(intent);
                        }
                    }
                }

                // A clean exit dismisses the dialog whichever review branch ran.
                dismiss();
                return;
            } else {
                showDiscardDialog();
            }
        });
        btnExit.setOnLongClickListener(v -> {
            Toast.makeText(getContext(), R.string.bmf_9, Toast.LENGTH_SHORT).show();
            return true;
        });

        // Scroll RecyclerView to the correct position with an offset of 5
        int currentPosition = ((MainActivity) hostContext).viewPager.getCurrentItem();
        int offset = 5;
        // Scrolls so the current page's row appears with rows above it: page 12 brings row 7 into
        // view, while pages 0 to 5 leave the list at the top.
        if(currentPosition > offset)
            recyclerView.scrollToPosition(currentPosition - offset);

        return view;
    }

    /**
     * Duplicates every checked row directly below itself once the user confirms.
     */
    public final void showCopyDialog(Integer copyCount) {
        YesNoDialog dialog = new YesNoDialog(getContext());
        if (dialog.getWindow() != null) {
            int color = android.graphics.Color.TRANSPARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
        dialog.title = this.getResources().getString(R.string.mfmd_9);
        dialog.subtitle = copyCount.toString() +  getResources().getString(R.string.mfmd_10);
        dialog.setOkAction((v) -> {
            // Walking from the end means an insert at i+1 only shifts rows that have already been
            // visited, so the indices still to be checked stay valid.
            for (int i = tabAdapter.names.size() - 1; i >= 0; i--) {
                if (tabAdapter.checkedItems.get(i) == 1) {
                    int insertAt = i + 1;
                    // checkedItems, ids and names get an entry at the same index so the three
                    // lists stay parallel, and the copy starts unchecked.
                    tabAdapter.checkedItems.add(insertAt, 0);
                    // Saved tabs are copied by their negated ID, unsaved ones keep theirs
                    if (Integer.parseInt(tabAdapter.ids.get(i)) > 0) {
                        tabAdapter.ids.add(insertAt, "-" + tabAdapter.ids.get(i));
                    } else {
                        tabAdapter.ids.add(insertAt, tabAdapter.ids.get(i));
                    }
                    // Picks the smallest n from 1 for which "name(n)" is not in use: for "Work"
                    // with "Work(1)" present, the copy is "Work(2)". The search stops at 1000, and
                    // 1000 is then used as the suffix.
                    int suffix = 0;
                    do {
                        suffix++;
                    } while (tabAdapter.names.contains(tabAdapter.names.get(i) + "(" + suffix + ")") && suffix < 1000);
                    tabAdapter.names.add(insertAt, tabAdapter.names.get(i) + "(" + suffix + ")");
                }
            }
            // The whole list is redrawn because several rows may have been inserted.
            tabAdapter.resetSelection();
            tabAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.setCancelAction((v) -> dialog.dismiss());
        dialog.show();
    }

    public final void showDeleteDialog(Integer deleteCount) {
        YesNoDialog dialog = new YesNoDialog(getContext());
        if (dialog.getWindow() != null) {
            int color = android.graphics.Color.TRANSPARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
        dialog.title = this.getResources().getString(R.string.mfmd_11);
        dialog.subtitle = deleteCount.toString() + getResources().getString(R.string.mfmd_12);
        dialog.setOkAction((v) -> {
            // Walking backwards keeps the lower indices that are still to be checked valid after
            // each remove.
            for (int i = tabAdapter.names.size() - 1; i >= 0; i--) {
                if (tabAdapter.checkedItems.get(i) == 1) {
                    // Every removed ID is recorded, including "0" and "-N", but saveChanges acts
                    // only on positive ones, so discarding an unsaved row just drops it.
                    tabAdapter.removedIds.add(tabAdapter.ids.get(i));
                    tabAdapter.checkedItems.remove(i);
                    tabAdapter.names.remove(i);
                    tabAdapter.ids.remove(i);
                }
            }
            tabAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.setCancelAction((v) -> dialog.dismiss());
        dialog.show();
    }

    public final void showAddDialog() {

        EditTextDialog dialog = new EditTextDialog(getContext());
        // Whichever way the add dialog closes, the soft keyboard state is toggled.
        dialog.setOnDismissListener(dialog1 -> {
            InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
        if (dialog.getWindow() != null) {
            int color = android.graphics.Color.TRANSPARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
        dialog.title = this.getResources().getString(R.string.mfmd_7);
        dialog.subtitle = this.getResources().getString(R.string.mfmd_8);

        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTabName = dialog.getInputText();
                // An empty name is rejected; a name made only of spaces has bytes and passes.
                if (inputTabName.getBytes().length <= 0) {
                    Toast.makeText(getContext(), R.string.mra_5, Toast.LENGTH_SHORT).show();
                } else {
                    // Names must be unique by exact, case-sensitive match against the current
                    // list, including unsaved rows.
                    if (tabAdapter.names.contains(inputTabName)) {
                        Toast.makeText(getContext(), R.string.mra_3, Toast.LENGTH_SHORT).show();
                    } else {
                        boolean scrollToLast = false;
                        // With exactly one checked row, the loop finds its index and the new tab
                        // goes directly below it: checked row 3 puts the new tab at index 4. With
                        // no checked rows or several, the tab is appended at the end.
                        if (tabAdapter.countSelected() == 1) {
                            int x = 0;
                            for (int i = 0; i < tabAdapter.checkedItems.size(); i++) {
                                // checked
                                if (tabAdapter.checkedItems.get(i) == 1) {
                                    x = i;
                                }
                            }
                            x += 1;
                            // An ID of "0" marks the row for insertion by saveChanges.
                            tabAdapter.ids.add(x, "0");
                            tabAdapter.names.add(x, inputTabName);
                            tabAdapter.checkedItems.add(x, 0);
                            tabAdapter.notifyDataSetChanged();
                            Toast.makeText(tabAdapter.context, R.string.ac_24, Toast.LENGTH_SHORT).show();
                        } else {
                            // Insert at end
                            tabAdapter.ids.add("0");
                            tabAdapter.names.add(inputTabName);
                            tabAdapter.checkedItems.add(0);
                            tabAdapter.notifyDataSetChanged();
                            Toast.makeText(tabAdapter.context, R.string.ac_23, Toast.LENGTH_LONG).show();
                            scrollToLast = true;
                        }
                        tabAdapter.resetSelection();
                        // Only an append scrolls, since an insert below a checked row is already
                        // near the visible area.
                        if (scrollToLast) {
                            // Scroll to last
                            recyclerView.scrollToPosition(tabAdapter.names.size() - 1);
                        }
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Confirms with the user, then writes the edited lists to the database.
     */
    public final void saveChanges() {
        YesNoDialog dialog = new YesNoDialog(getContext());


        if (dialog.getWindow() != null) {
            int color = Color.TRANSPARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
        dialog.title = hostContext.getString(R.string.mfmd_6);
        dialog.subtitle = hostContext.getString(R.string.mfmd_14);
        dialog.setOkAction((v) -> {

            Toast.makeText(getContext(), R.string.mfmd_15, Toast.LENGTH_SHORT).show();

            BookmarkDatabase BMdb = BookmarkDatabase.getInstance(getContext());

            // FragOrder is rewritten as position + 1 for every row, so the saved order is exactly
            // the list order, starting at 1.
            Integer tabID, i;
            // Align db
            for (i = 0; i < fragIds.size(); i++) {
                tabID = Integer.parseInt(fragIds.get(i));
                // Update
                if (tabID > 0) {
                    BMdb.updateStringField("fragment_table", "FragName", fragNames.get(i), tabID);
                    BMdb.updateFloat("fragment_table", "FragOrder", i + 1, tabID);

                } else if (tabID == 0) {
                    // Insert
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("FragName", fragNames.get(i));
                    contentValues.put("FragOrder", i + 1);
                    contentValues.put("FragBackgroundColor", Color.parseColor("#2a2a2a"));
                    // The ID returned by insert replaces "0" in the list, so the snapshot taken
                    // below holds real IDs and a later save updates this row instead of inserting
                    // it again.
                    fragIds.set(i, String.valueOf(BMdb.getWritableDatabase().insert("fragment_table", null, contentValues)));

                } else {
                    // Insert
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("FragName", fragNames.get(i));
                    contentValues.put("FragOrder", i + 1);

                    // Duplicate background
                    Cursor tab = BMdb.getValueById("fragment_table", -tabID, "FragImagePath");
                    tab.moveToNext();
                    String bg_path = tab.getString(0);
                    // The image path is stored only when the source has one; otherwise
                    // FragImagePath is left unset.
                    if (bg_path != null)
                        contentValues.put("FragImagePath", bg_path);
                    tab.close();

                    tab = BMdb.getValueById("fragment_table", -tabID, "FragBackgroundColor");
                    tab.moveToNext();
                    Integer bg_color = tab.getInt(0);
                    contentValues.put("FragBackgroundColor", bg_color);
                    tab.close();

                    BMdb.getWritableDatabase().insert("fragment_table", null, contentValues);

                    // Get ID
                    tab = BMdb.queryAll("fragment_table");
                    tab.moveToLast();
                    Integer newID = tab.getInt(0);
                    tab.close();

                    // Copy tab
                    Integer oldID = -Integer.parseInt(fragIds.get(i));
                    ((MainActivity) hostContext).copyIconRows(1, oldID, newID, 0, 0);
                    fragIds.set(i, newID.toString());
                }
            }


            // Delete Icon's background
            ArrayList<Integer> iconImageIDs = new ArrayList<>();
            for (i = 0; i < deletedIds.size(); i++) {
                tabID = Integer.parseInt(deletedIds.get(i));
                if (tabID > 0) {
                    Cursor tab = BMdb.queryColumnWhere("icon_table", "TabID", tabID, "ID");
                    while (tab.moveToNext())
                        iconImageIDs.add(tab.getInt(0));
                    tab.close();

                }
            }
            // A failure while deleting images is ignored so that the database rows are still
            // deleted.
            try {
                ((MainActivity) hostContext).deleteBackgroundImages(iconImageIDs);
            } catch (Exception e) {

            }

            // Delete Tab's image
            ArrayList<Integer> tabIDs = new ArrayList<>();
            for (i = 0; i < deletedIds.size(); i++) {
                tabID = Integer.parseInt(deletedIds.get(i));
                if (tabID > 0) {
                    tabIDs.add(tabID);
                }
            }
            try {
                ((MainActivity) hostContext).deleteImages(tabIDs);
            } catch (Exception e) {

            }


            // Icon rows and the tab row are deleted last, after their images have been looked up;
            // unsaved IDs are skipped.
            for (i = 0; i < deletedIds.size(); i++) {
                tabID = Integer.parseInt(deletedIds.get(i));
                if (tabID > 0) {
                    BMdb.deleteWhere("icon_table", "TabID", tabID);
                    BMdb.deleteWhere("fragment_table", "ID", tabID);
                }
            }

            // Prepare MainActivity
            ((MainActivity) hostContext).pageTracker = new IntRingBuffer();

            // After saving, the current lists become the new snapshots, so Back and Exit treat the
            // saved state as unchanged.
            deletedIds.clear();

            originalIds.clear();
            originalIds.addAll(fragIds);
            originalNames.clear();
            originalNames.addAll(fragNames);

            tabAdapter.resetSelection();

            // reset if 0
            if (BMdb.countRows("fragment_table") == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("FragName", "New");
                contentValues.put("FragOrder", 1);
                BMdb.getWritableDatabase().insert("fragment_table", null, contentValues);
                ((MainActivity) hostContext).resetPagerAdapter();
                closeDialog();
                SharedPreferences dataPreferences = PreferenceManager.getDefaultSharedPreferences(hostContext);
                SharedPreferences.Editor editor2 = dataPreferences.edit();
                editor2.putInt("default_page", 0);
                editor2.putInt("default_page_ID", -1);
                editor2.apply();
            } else {

                // Update the default page
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hostContext);
                SharedPreferences.Editor editor = prefs.edit();
                // default_page_ID -1 means no default is set. Otherwise that tab's new FragOrder,
                // minus 1, becomes the zero-based default_page: FragOrder 3 gives page 2. If the
                // tab was deleted, the cursor is empty and default_page is left as it was.
                int page_ID = prefs.getInt("default_page_ID", -1);
                if (page_ID != -1) {
                    Cursor pagePosition = BMdb.queryColumnWhere("fragment_table", "ID",
                            page_ID, "FragOrder");
                    if (pagePosition.moveToNext()) {
                        int newFragOrder = pagePosition.getInt(0);
                        editor.putInt("default_page", newFragOrder - 1);
                        editor.apply();
                    }
                    pagePosition.close();
                }

                ((MainActivity) hostContext).resetPagerAdapter();

            }
            // Only the confirmation dialog closes here; the manage dialog stays open unless every
            // tab was deleted.
            dialog.dismiss();
        });
        dialog.setCancelAction((v) -> dialog.dismiss());
        dialog.show();
    }

    /**
     * order 1 sorts ascending and order 2 descending; any other value returns null.
     */
    public ArrayList<String> queryTableColumn(String tableName, Integer columnIndex,
                                              String orderColumn, Integer order) {
        // Each row's columnIndex value is read as text, and the cursor is closed before the list
        // is returned.
        BookmarkDatabase helper = BookmarkDatabase.getInstance(getContext());
        if(order == 1) {
            Cursor query = helper.queryAllOrderedAsc(tableName, orderColumn);
            ArrayList<String> output = new ArrayList<>();
            while(query.moveToNext()) {
                output.add(query.getString(columnIndex));
            }
            query.close();
            return output;
        } else if(order == 2) {
            Cursor query = helper.queryAllOrderedDesc(tableName, orderColumn);
            ArrayList<String> output = new ArrayList<>();
            while(query.moveToNext()) {
                output.add(query.getString(columnIndex));
            }
            query.close();
            return output;
        }
        else
            return null;
    }

    /**
     * On OK, both the prompt and this dialog close without writing anything, so all unsaved edits
     * in the shared lists are lost.
     */
    public final void showDiscardDialog() {
        YesNoDialog dialog = new YesNoDialog(getContext());
        if (dialog.getWindow() != null) {
            int color = Color.TRANSPARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
        dialog.title = hostContext.getString(R.string.bmf_9);
        dialog.subtitle = getContext().getString(R.string.mfmd_13);
        dialog.setOkAction((v) -> {
            dialog.dismiss();
            dismiss();
        });
        dialog.setCancelAction((v) -> dialog.dismiss());
        dialog.show();
    }



}
