/*
 * RecyclerView adapter for a list of tabs kept as three aligned lists: ids, names and a 0/1
 * selection flag per row. Tapping a row toggles its flag, and a selected row shows an edit button
 * that opens a rename dialog. Each row shows how many icons the database holds for its tab. Moves
 * and dismissals arrive through ItemTouchListener and must change all three lists at the same
 * index, or rows would lose their ids or selection.
 */
package app.manage2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.dialog2.EditTextDialog;
import app.touch.ItemTouchListener;
import app.touch.TouchViewHolder;

import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class ManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchListener {

    /**
     * Holds one row's views; the row tap toggles selection and the edit button opens the rename
     * dialog.
     */
    public class ManageHolder extends RecyclerView.ViewHolder implements TouchViewHolder {
        public View itemView;

        public TextView nameText;
        public TextView numText;
        public final LinearLayout dragHandle;
        public LinearLayout editButton;

        public ManageHolder(View item) {
            super(item);
            itemView = item;

            nameText = (TextView) item.findViewById(R.id.nameTxt);
            nameText.setSingleLine(true);

            numText = (TextView) item.findViewById(R.id.numTxt);

            editButton = (LinearLayout) item.findViewById(R.id.btn_recycler_item_name_edit);
            dragHandle = (LinearLayout) item.findViewById(R.id.btn_recycler_item_line_four);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than at bind time, so it follows
                    // rows reordered by a drag.
                    int position = getAdapterPosition();

                    if (checkedItems.get(position) == 0) {
                        checkedItems.set(position, 1);
                    } else {
                        checkedItems.set(position, 0);
                    }
                    // Rebinding the row makes its background and edit button visibility match the
                    // new flag.
                    ManageAdapter.this.notifyItemChanged(position);
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    showRenameDialog(position);
                }
            });
        }

        /**
         * ItemTouchCallback calls this when a drag leaves the idle state and onItemClear when it
         * ends; this row changes nothing visually.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    public Context context;
    public ArrayList<String> ids;
    public ArrayList<String> names;

    /**
     * Receives the id of every dismissed row, for the caller to act on later.
     */
    public ArrayList<String> removedIds;
    public ArrayList<Integer> checkedItems = new ArrayList<>();

    public final ManageListener listener;

    public BookmarkDatabase db;

    public interface ManageListener {

    }

    public ManageAdapter(Context ctx, ArrayList<String> ids, ArrayList<String> names,
                         ArrayList<String> removedIds, ManageListener listener) {
        this.context = ctx;
        this.ids = ids;
        this.names = names;
        this.removedIds = removedIds;
        // Starts every row unselected, with one flag per name; ids must be the same length as
        // names.
        for (int i = 0; i < names.size(); i++) {
            checkedItems.add(0);
        }
        this.listener = listener;
        db = BookmarkDatabase.getInstance(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ManageHolder holder = (ManageHolder) viewHolder;

        holder.nameText.setText(names.get(position));

        // Ids must be integer strings. A positive id counts icons whose TabID equals it, zero
        // shows "0" without a query, and a negative id counts by its absolute value, so "-3"
        // counts icons with TabID 3.
        int tab_id_temp = Integer.parseInt(ids.get(position));

        /** Show num of icons **/
        if(tab_id_temp > 0) {
            int iconCount = db.countWhere("icon_table", "TabID", tab_id_temp);
            holder.numText.setText(String.valueOf(iconCount));
        } else if(tab_id_temp == 0) {
            holder.numText.setText("0");
        } else {
            int iconCount = db.countWhere("icon_table", "TabID", -tab_id_temp);
            holder.numText.setText(String.valueOf(iconCount));
        }
        boolean isCheck = false;
        if(checkedItems.get(position) == 1) { isCheck = true; }
        if (isCheck) {
            holder.itemView.setBackgroundResource(R.drawable.dialog_round_shape_selected);
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.dark_front));
            holder.editButton.setVisibility(View.GONE);
        }

        // A view holds one touch listener, so this replaces the one left from an earlier bind of a
        // recycled holder.
        holder.dragHandle.setOnTouchListener(new DragTouchListener(this, holder));
    }

    /**
     * Opens a text dialog prefilled with the row's current name; OK checks the new name before
     * writing it into names.
     */
    public final void showRenameDialog(int pos) {

        final EditTextDialog dialog = new EditTextDialog(context);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it
                // hidden.
                if(imm != null)
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
        if(dialog.getWindow() != null) {
            com.common.view.util.CommonUtil.applyWindowStyle(Color.TRANSPARENT, dialog.getWindow());
        }

        dialog.title = context.getString(R.string.mra_1);
        dialog.subtitle = context.getString(R.string.mra_2);
        dialog.inputText = names.get(pos);
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = dialog.getInputText();

                // The byte length of the text is used only to reject an empty name; a name of
                // spaces alone passes.
                int miniCheck = 0;
                byte[] byteStr = newName.getBytes();
                miniCheck = byteStr.length;

                if (miniCheck > 0) {
                    // The check is an exact, case-sensitive match against every name, the row's
                    // own included, so saving the unchanged name shows the mra_3 toast and leaves
                    // the dialog open.
                    if(!names.contains(newName)) {
                        // Only the in-memory name changes; ids and the database are left untouched
                        // here.
                        names.set(pos, newName);
                        notifyItemChanged(pos);
                        Toast.makeText(context, R.string.mra_4, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, R.string.mra_3, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.mra_5, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //DragTouch
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions return false without changes. A move removes then inserts: moving
        // 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A]. The same is done to ids and checkedItems
        // to keep them aligned.
        if (fromPosition >= 0 && fromPosition < names.size() &&
                toPosition >= 0 && toPosition < names.size()) {

            //for Data
            String dataNames = names.get(fromPosition);
            names.remove(fromPosition);
            names.add(toPosition, dataNames);
            String dataIds = ids.get(fromPosition);
            ids.remove(fromPosition);
            ids.add(toPosition, dataIds);

            Integer dataChecked = checkedItems.get(fromPosition);
            checkedItems.remove(fromPosition);
            checkedItems.add(toPosition, dataChecked);

            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    //SwipeTouch
    @Override
    public void onItemDismiss(int pos) {

        // The id is taken before removal, and all three lists drop the same index.
        removedIds.add(ids.get(pos));
        names.remove(pos);
        ids.remove(pos);

        checkedItems.remove(pos);
        notifyItemRemoved(pos);

        Toast.makeText(context, R.string.bmf_12, Toast.LENGTH_SHORT).show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_manage_item_full, viewGroup, false);
        return new ManageHolder(view);
    }

    /**
     * Clears every flag and refreshes each row so the selected style and edit buttons disappear.
     */
    public void resetSelection() {
        for (int i = 0; i < checkedItems.size(); i++) {
            checkedItems.set(i, 0);
            notifyItemChanged(i);
        }
    }

    /**
     * Counts the rows whose flag is 1.
     */
    public int countSelected() {
        int c = 0;
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.get(i) == 1){
                c++;
            }
        }
        return c;
    }

    @Override
    public int getItemCount() {
        // The row count comes from names, so ids and checkedItems must hold at least as many
        // entries.
        return names.size();
    }
}
