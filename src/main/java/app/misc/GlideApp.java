package app.misc;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide requests that come back as GlideRequestManager (the registration in
 * GeneratedAppGlideModuleImpl makes Glide build that type).
 */
public final class GlideApp
{
    /**
     * Only the static methods are used.
     */
    private GlideApp()
    {
    }

    public static GlideRequestManager with(Context context)
    {
        // The cast succeeds only because the registered factory builds every RequestManager as a
        // GlideRequestManager.
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(Fragment fragment)
    {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
