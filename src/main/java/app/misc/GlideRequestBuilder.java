/*
 * RequestBuilder subclass whose overrides narrow each chainable method's return type to
 * GlideRequestBuilder, so a chain started here keeps this type and its methods to the end.
 * GlideRequestManager.as creates every instance, and its asBitmap, asDrawable and load(Integer)
 * rely on these overrides. Most overrides cast the parent's result, and each cast succeeds only
 * while the parent returns this builder or a copy of it with the same runtime class. listener and
 * the File and Object loads instead call the parent and return this.
 */
package app.misc;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> option)
    {
        // The parent's result is ignored and this object is returned, so the caller keeps this
        // same builder.
        super.listener(option);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag)
    {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop()
    {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter()
    {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside()
    {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options)
    {
        // Merges the given options into this builder's options; GlideRequestManager passes a
        // GlideRequestOptions here through its setRequestOptions.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> type)
    {
        return (GlideRequestBuilder) super.decode(type);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy option)
    {
        return (GlideRequestBuilder) super.diskCacheStrategy(option);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy option)
    {
        return (GlideRequestBuilder) super.downsample(option);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap)
    {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File file)
    {
        // Returns this instead of casting the parent's result, like listener and load(Object).
        super.load(file);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId)
    {
        // GlideRequestManager.load(Integer) reaches this override through asDrawable().
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model)
    {
        super.load(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority option)
    {
        return (GlideRequestBuilder) super.priority(option);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> key, Y value)
    {
        return (GlideRequestBuilder) super.set(key, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float value)
    {
        return (GlideRequestBuilder) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag)
    {
        return (GlideRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> option)
    {
        // The parent's one-argument method forwards to its two-argument overload with true.
        return (GlideRequestBuilder) super.transform(option);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int value)
    {
        return (GlideRequestBuilder) super.placeholder(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int first, int second)
    {
        return (GlideRequestBuilder) super.override(first, second);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key option)
    {
        return (GlideRequestBuilder) super.signature(option);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone()
    {
        // The cast relies on the parent's copy keeping the GlideRequestBuilder runtime class.
        return (GlideRequestBuilder) super.clone();
    }
}
