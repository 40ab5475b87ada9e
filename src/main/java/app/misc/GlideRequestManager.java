package app.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

// Extension of RequestManager
public class GlideRequestManager extends RequestManager
{
    /**
     * Request manager whose builders are GlideRequestBuilder and whose options are
     * GlideRequestOptions.
     */
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options)
    {
        // Options of another type are copied into a new GlideRequestOptions, so the stored options
        // are always this subclass.
        if (!(options instanceof GlideRequestOptions))
        {
            options = new GlideRequestOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass)
    {
        // Every typed builder comes from here, which is why the casts in asBitmap and asDrawable
        // are expected to hold.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap()
    {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable()
    {
        return (GlideRequestBuilder) super.asDrawable();
    }

    // specify resource as integer
    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId)
    {
        // asDrawable() returns a drawable builder; the resource id is loaded into it.
        return asDrawable().load(resourceId);
    }
}
