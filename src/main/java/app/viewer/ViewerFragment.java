/*
 * Shows the bookmarks of one tab as a grid of titles. The tab id comes from the fragment arguments
 * in onCreate. onCreateView runs later, queries the database for that tab's rows, and keeps only
 * rows with both a title and a URL. It then hands the two aligned lists to ViewerAdapter and picks
 * the column count by orientation.
 */
package app.viewer;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.tab.BookmarkDatabase;

import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class ViewerFragment extends Fragment {

    /**
     * Read from the "param1" argument and used as the match value in the database query.
     */
    public Integer tabId;
    public Context activity = null;

    public ViewerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent but arguments exist.
            tabId = getArguments().getInt("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_viewer, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.myRecycler_viewer);

        ArrayList<String> dataTitle = new ArrayList<>();
        ArrayList<String> dataUrl = new ArrayList<>();
        // Rows come from icon_table, filtered by the TabID column against tabId and ordered
        // ascending by Cor_X.
        Cursor cursor = BookmarkDatabase.getInstance(activity).queryAllWhereOrderedAsc
                ("icon_table", "TabID", tabId, "Cor_X");
        while (cursor.moveToNext()) {
            // Column 2 is taken as the title and column 3 as the URL. TextUtils.isEmpty is true
            // for null or empty, so a row missing either is dropped whole, which keeps the lists
            // aligned.
            if (!TextUtils.isEmpty(cursor.getString(2)) && !TextUtils.isEmpty(cursor.getString(3))) {
                dataTitle.add(cursor.getString(2));
                dataUrl.add(cursor.getString(3));
            }
        }
        // The cursor is closed once both lists are filled, since the adapter uses only the copied
        // strings.
        cursor.close();

        ViewerAdapter adapter = new ViewerAdapter(getActivity(), dataTitle, dataUrl);
        recyclerView.setAdapter(adapter);

        int orientation = getResources().getConfiguration().orientation;
        int span_count = 3;
        // Portrait gets 2 columns, and any other orientation keeps 3.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            span_count = 2;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(activity, span_count));

        return view;
    }
}
