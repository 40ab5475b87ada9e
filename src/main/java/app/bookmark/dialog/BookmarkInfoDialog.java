/*
 * Shows an existing bookmark row from icon_table by id and writes the user's edits back to it.
 * onCreate takes the id from the arguments. onCreateView reads Name, App_name and URL with three
 * separate single-column queries. A non-null App_name marks an app bookmark, where only the name
 * can be edited; otherwise both name and URL are editable. OK updates the row through
 * BookmarkDatabase. onDismiss reloads MainActivity's fragment so the list shows the stored values.
 */
package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.bookmark.tab.BookmarkDatabase;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

public class BookmarkInfoDialog extends DialogFragment {
    public Integer bookmarkId;
    public Context context;
    public BookmarkDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	// Bundle.getInt returns 0 when "bookmark_id" is missing; if no arguments are set at
        	// all, bookmarkId stays null.
        	bookmarkId = getArguments().getInt("bookmark_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // Inflate the layout with specific id
        View v = inflater.inflate(R.layout.custom_dialog_bookmark_info_new, container);
        // no title bar
        setCancelable(true);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        LinearLayout layout = v.findViewById(R.id.bookmark_info_layout);
        int screen_width = MyApplication.screenWidth;
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = (int) (0.85 * screen_width);
        layout.setLayoutParams(params);

        // Bookmark Name
        final EditText nameEdit = v.findViewById(R.id.editTxt_bookmark_name_info);
        // Bookmark Url
        final EditText urlEdit = v.findViewById(R.id.editTxt_bookmark_path_info);
        // App Name
        TextView appNameText = v.findViewById(R.id.textView_app_bookmark_name);

        database = BookmarkDatabase.getInstance(getContext());
        // Each query selects one column, so moveToNext moves to the matching row and getString(0)
        // reads that column.
        Cursor cursor = database.getValueById("icon_table", bookmarkId, "Name");
        cursor.moveToNext();
        final String original_name = cursor.getString(0);
        cursor.close();
        cursor = database.getValueById("icon_table", bookmarkId, "App_name");
        cursor.moveToNext();
        String original_app_name = cursor.getString(0);
        cursor.close();
        cursor = database.getValueById("icon_table", bookmarkId, "URL");
        cursor.moveToNext();
        String original_url = cursor.getString(0);
        cursor.close();

        // The row type is chosen by App_name alone: any non-null value hides the URL field.
        if (original_app_name != null) {
            urlEdit.setVisibility(View.GONE);
            // A null name is shown as an empty field, so the user has to type one before OK
            // accepts it.
            if (original_name != null)
                nameEdit.setText(original_name);
            else
                nameEdit.setText("");
            appNameText.setText(original_app_name);

            // Update Button
            final Button ok_button = v.findViewById(R.id.okButton_bookmark_info);
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = nameEdit.getText().toString().trim();
                    // An empty trimmed name shows a toast and leaves the row unchanged and the
                    // dialog open.
                    if (name.getBytes().length <= 0) {
                        Toast.makeText(getContext(), R.string.cdbi_1, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getContext(), R.string.bmf_36, Toast.LENGTH_SHORT).show();
                        // Only Name is written for an app bookmark; App_name and URL keep their
                        // stored values.
                        database.updateStringField("icon_table", "Name", name, bookmarkId);
                        dismiss();
                    }
                }
            });
        }
        else {
            appNameText.setVisibility(View.GONE);
            if (original_name != null)
                nameEdit.setText(original_name);
            else
                nameEdit.setText("");
            if (original_url != null)
                urlEdit.setText(original_url);
            else
                urlEdit.setText("");

            // Update Button
            final Button ok_button = v.findViewById(R.id.okButton_bookmark_info);
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = nameEdit.getText().toString().trim();
                    String url = urlEdit.getText().toString().trim();
                    // Only the name is checked; the URL is stored trimmed but otherwise as typed,
                    // even when empty, and no scheme is added.
                    if (name.getBytes().length <= 0) {
                        Toast.makeText(getContext(), R.string.cdbi_1, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getContext(), R.string.bmf_36, Toast.LENGTH_SHORT).show();
                        database.updateStringField("icon_table", "Name", name, bookmarkId);
                        database.updateStringField("icon_table", "URL", url, bookmarkId);
                        dismiss();
                    }
                }
            });
        }

        // Cancel Button
        final Button cancel_button = v.findViewById(R.id.cancelButton_bookmark_info);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs after OK and after cancel, so the fragment reloads even when nothing
        // changed.
        if (context != null)
            ((MainActivity) context).reloadFragment();
    }

}
