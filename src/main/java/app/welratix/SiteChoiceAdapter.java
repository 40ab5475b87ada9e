/*
 * Lists saved sites as title-and-URL rows. Tapping a row loads its URL in the hosting activity's
 * web view and closes the choice dialog that owns this adapter. Titles and URLs are kept in
 * separate lists and read by the same index.
 */
package app.welratix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galralor.s_bookmark.R;
import com.galralor.s_bookmark.Webview_all.WebviewActivity;

import java.util.ArrayList;

public class SiteChoiceAdapter extends RecyclerView.Adapter {

    public Context context;
    public SiteChoiceDialog dialog;

    /**
     * Parallel to siteUrls: index i of both lists describes one site, and the row count comes from
     * this list alone.
     */
    public ArrayList<String> siteTitles;
    public ArrayList<String> siteUrls;

    public SiteChoiceAdapter(Context context, SiteChoiceDialog dialog, ArrayList<String> siteTitles, ArrayList<String> siteUrls) {
        this.context = context;
        this.dialog = dialog;
        this.siteTitles = siteTitles;
        this.siteUrls = siteUrls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_choice_dialog_item, parent, false);
        return new SiteChoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SiteChoiceHolder vh = (SiteChoiceHolder) holder;
        vh.titleText.setText(siteTitles.get(position));
        vh.urlText.setText(siteUrls.get(position));
        // The background is reset on every bind, so each row is transparent whichever row used the
        // view before.
        vh.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return siteTitles.size();
    }

    public class SiteChoiceHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView urlText;
        public View itemView;
        public SiteChoiceHolder(View v) {

            super(v);

            itemView = v;

            titleText = (TextView) itemView.findViewById(R.id.site_title_txt);
            titleText.setSingleLine(true);
            urlText = (TextView) itemView.findViewById(R.id.site_url_txt);
            urlText.setSingleLine(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is detached, or whose position is pending after a data change,
                    // reports NO_POSITION, and the tap is then ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        ((WebviewActivity) context).webView.loadUrl(siteUrls.get(pos));
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
