/*
 * Backs the site editor's list. It binds rows, tracks a selection flag per row, sets a row's URL
 * as the start page, and applies moves and removals coming through the touch helper. Titles, URLs
 * and selection flags are changed together at the same index so they stay aligned. The title and
 * URL lists are the ones held by the dialog that builds this adapter, and that dialog saves them
 * on exit.
 */
package app.welratix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.ItemTouchListener;
import app.touch.TouchViewHolder;

import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class SiteEditAdapter extends RecyclerView.Adapter implements
        ItemTouchListener{

    public Context context;

    public ArrayList<String> siteTitles;
    public ArrayList<String> siteUrls;

    /**
     * Holds one flag per row, 1 for selected and 0 otherwise. It must stay the same length as
     * siteTitles because binding, toggling and deletion all index it by row.
     */
    public ArrayList<Integer> selected = new ArrayList<>();
    public final DragStarter dragStarter;

    /**
     * Takes URLs before titles. Every row starts unselected, with one 0 added per title.
     */
    public SiteEditAdapter(Context context, ArrayList<String> siteUrls, ArrayList<String> siteTitles, DragStarter dragStarter) {
        this.context = context;
        this.siteUrls = siteUrls;
        this.siteTitles = siteTitles;
        for (int i=0;i<siteTitles.size();i++) {
            selected.add(0);
        }
        this.dragStarter = dragStarter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_edit_dialog_item, parent, false);
        return new SiteEditHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)  {
        SiteEditHolder vh = (SiteEditHolder) holder;

        vh.titleText.setText(siteTitles.get(position).toString());
        vh.urlText.setText(siteUrls.get(position).toString());

        // Selected rows get a rounded highlight. Other rows are reset to transparent because views
        // are reused.
        boolean isSelected = (selected.get(position) == 1);
        if(isSelected){
            vh.itemView.setBackgroundResource(R.drawable.dialog_round_shape_selected);
        }
        else {
            vh.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // A fresh listener on each bind ties the handle to the holder now showing this position.
        vh.dragHandle.setOnTouchListener(new DragStartListener(this, vh));
    }

    @Override
    public int getItemCount() {
        return siteTitles.size();
    }

    public class SiteEditHolder extends RecyclerView.ViewHolder implements TouchViewHolder{

        public TextView titleText;
        public TextView urlText;
        public LinearLayout startPageButton;
        public final LinearLayout dragHandle;
        public View itemView;

        public SiteEditHolder(View v) {
            super(v);

            itemView = v;

            titleText = (TextView) itemView.findViewById(R.id.edit_site_title_txt);
            titleText.setSingleLine(true);
            urlText = (TextView) itemView.findViewById(R.id.edit_site_url_txt);
            urlText.setSingleLine(true);
            startPageButton = (LinearLayout)itemView.findViewById(R.id.btn_set_start_page);
            dragHandle = (LinearLayout)itemView.findViewById(R.id.btn_recycler_item_line_four_edit);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    // Tapping a row flips its flag and rebinds only that row so the highlight
                    // updates.
                    if (selected.get(pos) == 0) {
                        selected.set(pos, 1);
                    } else {
                        selected.set(pos, 0);
                    }
                    SiteEditAdapter.this.notifyItemChanged(pos);
                }
            });

            startPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // Stores this row's URL as the start page; apply writes the preference
                    // asynchronously.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("start_page_url", siteUrls.get(pos));
                    editor.apply();
                    Toast.makeText(context, R.string.wa_1, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Drag start and end cause no visual change.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    @Override
    public void onItemDismiss(int position) {
        siteTitles.remove(position);
        siteUrls.remove(position);
        selected.remove(position);
        notifyItemRemoved(position);

        Toast.makeText(context, R.string.bmf_12, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions are refused and reported as no move.
        if (fromPosition < 0 || fromPosition >= siteTitles.size() || toPosition < 0 || toPosition >= siteTitles.size()) {
            return false;
        }

        // Removing and then inserting shifts the rows in between: moving from 0 to 2 in [A, B, C]
        // gives [B, C] and then [B, C, A]. Each list goes through the same steps so titles, URLs
        // and flags stay paired.
        String title = siteTitles.get(fromPosition);
        siteTitles.remove(fromPosition);
        siteTitles.add(toPosition, title);

        String url = siteUrls.get(fromPosition);
        siteUrls.remove(fromPosition);
        siteUrls.add(toPosition, url);

        Integer status = selected.get(fromPosition);
        selected.remove(fromPosition);
        selected.add(toPosition, status);

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    // implemented by the dialog that owns the item touch helper
    public interface DragStarter {
    }

}
