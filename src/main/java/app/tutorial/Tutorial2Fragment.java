/*
 * Builds the second tutorial page. It sizes the image as a square that is 85% of the stored screen
 * width, picks one of two drawables by the default locale's country, and loads it with Glide at
 * exactly that size with no caching. The text views shrink on small screens.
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

import java.util.Locale;

public class Tutorial2Fragment extends Fragment {
    /**
     * Holds the value read from MyApplication.screenWidth on each onCreateView.
     */
    public Integer screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_2_new, container, false);

        ImageView imageView = view.findViewById(R.id.pic_frag_2);

        // Show different image depending on the country of a user.
        int viewWidth = 0;
        int viewHeight = 0;
        screenWidth = MyApplication.screenWidth;
        // For example, a width of 1080 gives 1080 * 0.85 = 918, so the view is 918 by 918.
        viewWidth = Math.round(screenWidth * 0.85f);
        viewHeight = viewWidth;
        // The layout params are changed before the view is first laid out, so that layout pass
        // already uses these sizes.
        imageView.getLayoutParams().width = viewWidth;
        imageView.getLayoutParams().height = viewHeight;

        // Only the country code "KR" selects the first drawable. Any other code, including an
        // empty one, selects the second.
        if (Locale.getDefault().getCountry().equals("KR")) {
            // override makes Glide decode the resource at the view's size instead of its full
            // resolution.
            GlideApp.with(this)
                    .load(R.drawable.tutorial_share_final)
                    .override(viewWidth, viewHeight)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            GlideApp.with(this)
                    .load(R.drawable.tutorial_share_eng5)
                    .override(viewWidth, viewHeight)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }

        // Change text sizes for small screens.
        TextView textView1 = view.findViewById(R.id.text_frag2);
        TextView textView2 = view.findViewById(R.id.text_frag2_1);
        // Below 800 the second text becomes 18dip and the first becomes 26dip, or 24dip below 600.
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
