/*
 * Builds the first tutorial page. It inflates the layout and loads the logo into its image with
 * Glide, using neither the memory cache nor the disk cache. When the app's stored screen width is
 * small, it shrinks both text views.
 */
package app.tutorial;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.misc.GlideApp;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

public class Tutorial1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tutorial_fragment_1_new, container, false);

        ImageView imageView = view.findViewById(R.id.pic_frag_1);

        // With both caches skipped, the image is decoded again each time this view is created and
        // is not kept afterward.
        GlideApp.with(this)
                .load(R.drawable.logo_bookmark_512px)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);

        // Change text sizes for small screens.
        TextView textView1 = view.findViewById(R.id.text_frag1);
        TextView textView2 = view.findViewById(R.id.text_frag1_1);
        // Below 800 the second text becomes 18dip and the first becomes 26dip, or 24dip below 600.
        // At 800 or more, both keep their layout sizes. For example, a width of 700 gives 18 and
        // 26.
        if (MyApplication.screenWidth < 800) {
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            if (MyApplication.screenWidth < 600) {
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
            else {
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            }
        }

        return view;
    }
}
