/*
 * Shows title and URL pairs as rows in a list, where tapping a row flips its selection flag. The
 * flags live in selections, which runs parallel to titles and urls and holds 1 for selected and 0
 * otherwise. The constructor fills selections with one 0 per title. A click calls toggleSelection,
 * which rebinds that row, and onBindViewHolder then paints it with the selected drawable or leaves
 * it transparent. Callers read the result through getSelectedCount and getSelectedPositions, whose
 * indices point into titles and urls, and clearSelection resets every flag.
 */
package app.bookmark.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.manage2.ListDataSource;

import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class ImportHtmlAdapter extends RecyclerView.Adapter implements ListDataSource{
    /**
     * titles sets the item count and the size of selections, and urls is read at the same
     * positions, so urls needs at least as many entries as titles.
     */
    public ArrayList<String> titles;
    public ArrayList<String> urls;
    /**
     * The shown code writes only 0 or 1 here. toggleSelection turns any non-zero value into 0,
     * while counting and collecting match only 1.
     */
    public ArrayList<Integer> selections = new ArrayList<>();
    public Integer mode;

    /**
     * Flips one flag, for example from 0 to 1, and rebinds only that row so its background changes
     * without redrawing the rest of the list.
     */
    public void toggleSelection(int position) {
        if (selections.get(position) == 0) {
            selections.set(position, 1);
        }
        else {
            selections.set(position, 0);
        }
        notifyItemChanged(position);
    }

    /**
     * Scans every flag on each call, so the cost grows with the list length.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i) == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns indices in ascending order, for example flags [0, 1, 1] give [1, 2].
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i) == 1) {
                selected.add(i);
            }
        }
        return selected;
    }

    public void clearSelection() {
        for (int i = 0; i < selections.size(); i++) {
            selections.set(i, 0);
        }
        // Rebinds all rows, because any of them may still show the selected background.
        notifyDataSetChanged();
    }

    public ImportHtmlAdapter(Context context, ImportDialog importDialog,
                             ArrayList<String> titles, ArrayList<String> urls, Integer mode) {
        this.titles = titles;
        this.urls = urls;
        this.mode = mode;

        // selections is sized only once, here, so adding items to titles later needs matching
        // flags added as well.
        for (int i = 0; i < titles.size(); i++) {
            selections.add(0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImportHolder importHolder = (ImportHolder) holder;
        importHolder.titleView.setText(titles.get(position));
        importHolder.urlView.setText(urls.get(position));

        boolean isSelected = (selections.get(position) == 1);
        // Highlight selected rows, clear the background of the others.
        if (isSelected) {
            importHolder.row.setBackgroundResource(R.drawable.dialog_round_shape_selected);
        }
        else {
            // Rows are recycled, so the background must be reset explicitly or a row could keep
            // the highlight of an earlier item.
            importHolder.row.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = layoutInflater.inflate(R.layout.import_html_item, parent, false);
        return new ImportHolder(view);
    }

    public class ImportHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView urlView;
        public View row;

        public ImportHolder(final View view) {
            super(view);
            // row is the whole item view, so the highlight covers the full row.
            row = view;

            titleView = view.findViewById(R.id.title_txt);
            titleView.setSingleLine(true);
            urlView = view.findViewById(R.id.url_txt);
            urlView.setSingleLine(true);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects where the row is now
                    // rather than where it was first bound.
                    int position = getAdapterPosition();

                    toggleSelection(position);
                }
            });
        }
    }
}
