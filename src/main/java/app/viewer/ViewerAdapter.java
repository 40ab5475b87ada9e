/*
 * Lists bookmark titles in a grid and opens the matching URL in another app when a cell is tapped.
 * titles and urls are parallel lists. Each cell shows only titles at its position, and its click
 * listener reads urls at the same position. The stored context is used to resolve and start the
 * view intent.
 */
package app.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galralor.s_bookmark.R;

import java.util.ArrayList;

public class ViewerAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The two lists must stay aligned, since index i of urls is the link for title i.
     */
    public ArrayList<String> titles;
    public ArrayList<String> urls;

    public ViewerAdapter(Context context, ArrayList<String> titles, ArrayList<String> urls) {
        this.context = context;
        this.titles = titles;
        this.urls = urls;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewerHolder myHolder = (ViewerHolder) holder;

        // Only the title is displayed, and the URL is used only on click.
        myHolder.nameView.setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.fragment_viewer_item, parent, false);
        return new ViewerHolder(view);
    }

    public class ViewerHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ViewerHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.holder_name);
            nameView.setSingleLine(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it matches the row as it currently
                    // sits in the list.
                    int position = getAdapterPosition();
                    String url = urls.get(position);
                    if (url != null) {
                        Uri uri = Uri.parse(url);
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            uri = Uri.parse("https://" + url);
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // resolveActivity returns null when no installed app handles the intent.
                        // Skipping startActivity in that case avoids ActivityNotFoundException,
                        // and the tap then does nothing.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
