/*
 * Adapter listing tab titles for the tab dialog, with behaviour chosen by choiceMode. In mode 1 a
 * row tap jumps the view pager to that tab and closes the dialog; in modes 2 to 5 taps keep a
 * single choice in the selected flags, which ManageDialogFragment reads through countSelected and
 * getSelectedPosition. currentPage, taken from the saved default_page in mode 5 and from the view
 * pager otherwise, decides which row is highlighted and, in modes 2 to 4, which row starts
 * selected.
 */
package app.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

//RecyclerViewを使う場合（Adapterも用意実装）
public class ManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //リストとチェックを一体型にする場合
    public ArrayList<String> titles;
    /**
     * Cast to MainActivity in every mode but 5 to reach its view pager.
     */
    public Context context;
    public ManageDialogFragment dialog;
    public Integer choiceMode;

    /**
     * One flag per title at the same index, 1 for selected and 0 otherwise; the constructor and
     * the tap handler keep at most one flag set.
     */
    public ArrayList<Integer> selected = new ArrayList<>();

    /**
     * In mode 5 this is -1 when no default page was saved, so no row is highlighted.
     */
    public int currentPage;

    public ManageAdapter(Context context, ArrayList<String> tabIds, ArrayList<String> titles,
                         ArrayList<String> selected, ManageDialogFragment dialog, Integer choiceMode) {
        this.context = context;
        this.titles = titles;
        this.dialog = dialog;
        this.choiceMode = choiceMode;
        // sharedPreferenceへのアクセス

        if (choiceMode == 5) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            currentPage = prefs.getInt("default_page", -1);
        } else {
            currentPage = ((MainActivity)this.context).viewPager.getCurrentItem();
        }

        // A 0 is added for each title first, since set on an index not yet in the list would
        // throw.
        for (int i = 0; i < titles.size(); i++) {
            this.selected.add(i,0);
        }
        // The current tab starts selected in modes 2 to 4, which requires currentPage to be below
        // the number of titles.
        if (choiceMode == 2 || choiceMode == 3 || choiceMode == 4) {
            this.selected.set(currentPage,1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.fragment_manage_item_copy, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        // The text colour marks currentPage in every mode except 2, independently of the selection
        // background set below, so one row can show both.
        if((currentPage == position) && (choiceMode == 1 ||
                choiceMode == 3 || choiceMode == 4 ||
                choiceMode == 5)) {
            itemViewHolder.nameText.setText(titles.get(position));
            itemViewHolder.nameText.setTextColor
                    (context.getResources().getColor(R.color.text_highlight));
        } else {
            itemViewHolder.nameText.setText(titles.get(position));
            itemViewHolder.nameText.setTextColor(Color.WHITE);
        }
        // Both branches set a background, so a recycled row never keeps the selected shape of the
        // row it showed before.
        boolean isSelected = selected.get(position) == 1;
        if (isSelected) {
            itemViewHolder.root.setBackgroundResource(R.drawable.dialog_round_shape_selected_d);
        } else {
            itemViewHolder.root.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Non-static inner class, so its click handler can read the adapter's mode, flags, context and
     * dialog.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            nameText = itemView.findViewById(R.id.nameTxt);

            nameText.setSingleLine(true);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during a layout change has no position (NO_POSITION) and is ignored.
                    int position = getAdapterPosition();
                    if (choiceMode == 1) {
                        if(position != RecyclerView.NO_POSITION) {
                            ((MainActivity) context).viewPager.setCurrentItem(position, false);
                            dialog.dismiss();
                        }
                    } else if (position != RecyclerView.NO_POSITION && (choiceMode == 2 || choiceMode == 3 || choiceMode == 4 || choiceMode == 5)) {
                        // With no flag set the tap just selects the row; with one set, all flags
                        // are cleared and the tapped row is toggled, so a tap moves the selection
                        // and tapping the selected row selects it again rather than clearing it.
                        // With two or more flags set the tap is ignored.
                        if (countSelected() == 0) {
                            toggleSelection(ManageAdapter.this, position);
                        } else if (countSelected() == 1) {
                            //すべてオフにしてから変更を加える
                            int s_count = 0;
                            while (s_count < selected.size()) {
                                selected.set(s_count, 0);
                                s_count += 1;
                            }
                            // A full refresh is needed because the row that lost its flag can be
                            // anywhere in the list.
                            ManageAdapter.this.notifyDataSetChanged();

                            //内容変更
                            toggleSelection(ManageAdapter.this, position);
                        }
                    }
                }
            });
        }
    }

    public int countSelected() {
        int s_count = 0;
        int count = 0;
        while (s_count < selected.size()) {
            if (selected.get(s_count) == 1) {
                count += 1;
            }
            s_count += 1;
        }
        return count;
    }

    /**
     * Returns the last index whose flag is 1, or 0 when none is, so callers check countSelected()
     * == 1 first to tell row 0 from no selection. Example: flags [0, 0, 1, 0] give 2.
     */
    public int getSelectedPosition() {
        int s_count = 0;
        int position = 0;
        while (s_count < selected.size()) {
            if (selected.get(s_count) == 1) {
                position = s_count;
            }
            s_count += 1;
        }
        return position;
    }

    /**
     * Flips the flag at position and redraws only that row. Switching a flag on also moves the
     * view pager to that tab, except in mode 5, which only chooses a default page; switching it
     * off leaves the pager where it is.
     */
    public static void toggleSelection(ManageAdapter adapter, int position) {
        if(adapter.selected.get(position)==0) {
            adapter.selected.set(position, 1);
            adapter.notifyItemChanged(position);
            if (adapter.choiceMode != 5) {
                ((MainActivity) adapter.context).viewPager.setCurrentItem(position, false);
            }
        } else {
            adapter.selected.set(position, 0);
            adapter.notifyItemChanged(position);
        }
    }

}
