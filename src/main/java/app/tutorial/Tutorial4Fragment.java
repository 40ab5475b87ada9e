/*
 * Builds the fourth tutorial page. It sizes the image from the stored screen width and loads one
 * drawable with Glide at that size, bypassing memory and disk caches. On screens narrower than 800
 * it reduces both text sizes.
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

public class Tutorial4Fragment extends Fragment {
    public Integer screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_4_new, container, false);

        ImageView imageView = view.findViewById(R.id.pic_frag_4);

        int viewWidth = 0;
        int viewHeight = 0;
        screenWidth = MyApplication.screenWidth;
        // 80% of the width by 88.5%. For example, a width of 1080 gives 864 by round(955.8) = 956.
        viewWidth = Math.round(screenWidth * 0.8f);
        viewHeight = Math.round(screenWidth * 0.885f);
        imageView.getLayoutParams().width = viewWidth;
        imageView.getLayoutParams().height = viewHeight;

        // override makes Glide decode at the computed size rather than the drawable's own size.
        GlideApp.with(this)
                .load(R.drawable.tutorial_long_click_new)
                .override(viewWidth, viewHeight)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);


        // Change text sizes for small screens.
        TextView textView1 = view.findViewById(R.id.text_frag4);
        TextView textView2 = view.findViewById(R.id.text_frag4_1);
        // Below 800 the second text becomes 18dip and the first becomes 26dip, or 24dip below 600.
        // At 800 or more, the layout sizes stay.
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
