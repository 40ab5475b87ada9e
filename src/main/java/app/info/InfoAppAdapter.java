/*
 * Backs the app picker list with three parallel lists (labels, icons, package names), a 0/1
 * selection flag per entry, and untouched copies of the full lists used for searching. The three
 * lists are the same objects the dialog built and still reads, so filter changes what the dialog
 * sees when it looks up the selected entry. Each row click goes through getSelectedCount and then
 * toggleSelection or clearSelection, and those trigger onBindViewHolder again to redraw the
 * highlight. Filtering and selection both end with notify calls so the RecyclerView rebinds from
 * the current lists.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galralor.s_bookmark.R;

import java.util.ArrayList;

// recycler adapter for app dialog
@SuppressWarnings("ConstantConditions")
public class InfoAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    // variables
    public ArrayList<String> labels;                                                                // app labels
    public ArrayList<Drawable> icons;                                                               // app icons
    public ArrayList<String> packageNames;                                                          // app package names
    /**
     * Filled once in the constructor and never changed afterwards; filter reads only these copies,
     * so they must stay complete while the visible lists shrink and grow.
     */
    public ArrayList<String> originalLabels;                                                        // original app labels
    public ArrayList<Drawable> originalIcons;                                                       // original app icons
    public ArrayList<String> originalPackageNames;                                                  // original app package  names
    /**
     * Sized to the app count in the constructor and indexed by adapter position; filter does not
     * resize it.
     */
    public ArrayList<Integer> selectedStates = new ArrayList<>();                                   // 1 = selected, 0 = not selected
    /**
     * Used only to drop keyboard focus when a row is tapped.
     */
    public SearchView searchView;

    // constructor
    public InfoAppAdapter(ArrayList<ApplicationInfo> apps, ArrayList<String> labels, ArrayList<Drawable> icons,
                   ArrayList<String> packageNames, InfoAppDialog activity, Context context, SearchView searchView)
    {
        // Stored by reference, not copied: the caller's list and this field are one object, so
        // clear and add in filter are visible to the caller.
        this.labels = labels;
        this.icons = icons;
        this.packageNames = packageNames;
        this.searchView = searchView;

        // Copied before any filter runs, because filter clears labels and would otherwise lose the
        // full set.
        originalLabels = new ArrayList<>();
        originalLabels.addAll(labels);

        originalIcons = new ArrayList<>();
        originalIcons.addAll(icons);

        originalPackageNames = new ArrayList<>();
        originalPackageNames.addAll(packageNames);

        // initialize selectedStates
        for (int i = 0; i < apps.size(); i++)
        {
            selectedStates.add(0);
        }
    }


    // getters ----------------------------------------------------------------------

    // item count
    @Override
    public int getItemCount()
    {
        // Follows the filtered labels list, so the row count drops while a search is active.
        return labels.size();
    }

    /**
     * Counts flags equal to 1 across the whole selectedStates list; the row click handler and the
     * dialog's check button branch on 0 or 1.
     */
    public int getSelectedCount()
    {
        int result = 0;
        for(int i=0; i<selectedStates.size(); i++)
        {
            if(selectedStates.get(i)==1)
            {
                result += 1;
            }
        }
        return result;
    }


    // main methods ----------------------------------------------------------------



    public static void toggleSelection(InfoAppAdapter adapter, int which)
    {
        // Flips the flag at one position, e.g. 0 becomes 1, then rebinds only that row so its
        // background is redrawn.
        adapter.selectedStates.set(which, (adapter.selectedStates.get(which)==0) ? (1) : (0));
        adapter.notifyItemChanged(which);
    }

    /**
     * Resets every flag to 0 and rebinds all rows, since any of them may have been highlighted.
     */
    public void clearSelection()
    {
        for(int i=0; i<selectedStates.size(); i++)
        {
            selectedStates.set(i,0);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the three visible lists from the originals, keeping the same index in all three so
     * entries stay aligned.
     */
    public void filter(String text)
    {
        labels.clear();
        icons.clear();
        packageNames.clear();

        if (text.isEmpty())
        {
            labels.addAll(originalLabels);
            icons.addAll(originalIcons);
            packageNames.addAll(originalPackageNames);
        }
        else
        {
            // Case-insensitive substring match: "cam" keeps both "Camera" and "My Camera".
            text = text.toLowerCase();
            for (int i=0; i<originalLabels.size(); i++)
            {
                if (originalLabels.get(i).toLowerCase().contains(text))
                {
                    labels.add(originalLabels.get(i));
                    icons.add(originalIcons.get(i));
                    packageNames.add(originalPackageNames.get(i));
                }
            }
        }

        // Full refresh because the number of rows may have changed.
        notifyDataSetChanged();
    }





    // view holder for recycler view -------------------------------------------------------

    // create view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.info_app_item, viewGroup, false);
        return new AppViewHolder(view);
    }

    // bind view holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // Set as the background so the drawable is stretched to the view's bounds.
        holder.iconView.setBackground(icons.get(position));
        holder.nameText.setText(labels.get(position));
        // Both branches are needed because holders are reused, and a recycled row would otherwise
        // keep the previous row's highlight.
        boolean select = (selectedStates.get(position) == 1);
        if(select)
        {
            holder.rootView.setBackgroundResource(R.drawable.dialog_round_shape_selected);
        }
        else
        {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Inner class so its click listener can reach the adapter's selection state and searchView.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder
    {
        public TextView  nameText;
        public ImageView iconView;
        public View rootView;

        public AppViewHolder(View view)
        {
            super(view);
            rootView = view;
            nameText = view.findViewById(R.id.app_name);
            nameText.setSingleLine(true);
            iconView = view.findViewById(R.id.app_icon_image);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Read at click time rather than stored at bind time, because the holder may
                    // be rebound to another row.
                    final int which = getAdapterPosition();
                    searchView.clearFocus();

                    // select behavior
                    if(getSelectedCount()==0)
                    {
                        // With nothing selected, the tapped row becomes selected.
                        toggleSelection(InfoAppAdapter.this, which);
                    }
                    else if(getSelectedCount()==1)
                    {
                        // With one selected, clearing first and then toggling moves the selection
                        // to the tapped row; tapping the row that is already selected clears it
                        // and sets it back to 1, so it stays selected. When more than one is
                        // selected, the click does nothing.
                        clearSelection();
                        toggleSelection(InfoAppAdapter.this, which);
                    }
                }
            });
        }
    }
}
