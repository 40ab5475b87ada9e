/*
 * Final RequestOptions subclass that narrows each chainable option's return type to
 * GlideRequestOptions by casting the parent's result. GlideRequestManager.setRequestOptions wraps
 * any plain RequestOptions in a new instance of this class through apply, so the manager's stored
 * options are always of this type. Each cast holds only while the parent returns this object or a
 * copy with the same runtime class.
 */
package app.misc;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable
{
    @Override
    public GlideRequestOptions autoClone()
    {
        // Typed form of the parent's autoClone.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean flag)
    {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequestOptions lock()
    {
        // Typed form of the parent's lock.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public GlideRequestOptions clone()
    {
        // The cast relies on the parent's copy keeping the GlideRequestOptions runtime class;
        // autoClone and lock, above, also return this type.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions optionalCenterCrop()
    {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter()
    {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions optionalCenterInside()
    {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions decode(Class<?> type)
    {
        return (GlideRequestOptions) super.decode(type);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy option)
    {
        return (GlideRequestOptions) super.diskCacheStrategy(option);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy option)
    {
        return (GlideRequestOptions) super.downsample(option);
    }

    @Override
    public GlideRequestOptions placeholder(int value)
    {
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public GlideRequestOptions override(int first, int second)
    {
        return (GlideRequestOptions) super.override(first, second);
    }

    @Override
    public GlideRequestOptions priority(Priority option)
    {
        return (GlideRequestOptions) super.priority(option);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> key, Y value)
    {
        return (GlideRequestOptions) super.set(key, value);
    }

    @Override
    public GlideRequestOptions signature(Key option)
    {
        return (GlideRequestOptions) super.signature(option);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float value)
    {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean flag)
    {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> option)
    {
        // The parent's one-argument method forwards to its two-argument overload with true.
        return (GlideRequestOptions) super.transform(option);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> other)
    {
        // Merges another options object into this one; GlideRequestManager uses it to convert
        // plain options into this type.
        return (GlideRequestOptions) super.apply(other);
    }
}
