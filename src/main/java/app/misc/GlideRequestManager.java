package app.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;

import c.c.a.k;
import c.c.a.l;
import c.c.a.q.m;

// Extension of RequestManager
public class GlideRequestManager extends l
{
    /**
     * Request manager whose builders are GlideRequestBuilder and whose options are
     * GlideRequestOptions.
     */
    public GlideRequestManager(c.c.a.c_2 glide, c.c.a.q.h lifecycle, m treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void a(c.c.a.t.f_2 options)
    {
        // Options of another type are copied into a new GlideRequestOptions, so the stored options
        // are always this subclass.
        if (!(options instanceof GlideRequestOptions))
        {
            options = new GlideRequestOptions().a(options);
        }
        super.a(options);
    }

    @SuppressWarnings("unchecked")
    @Override
    public k a(Class resourceClass)
    {
        // Every typed builder comes from here, which is why the casts in b and c are expected to
        // hold.
        return new GlideRequestBuilder<>(b, this, resourceClass, c_4);
    }

    @Override
    public k b()
    {
        return (GlideRequestBuilder) super.b();
    }

    @Override
    public k c()
    {
        return (GlideRequestBuilder) super.c();
    }

    // specify resource as integer
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> loadResourceId(Integer resourceId)
    {
        // c() returns a drawable builder; the resource id is loaded into it.
        return (GlideRequestBuilder<Drawable>) c().a(resourceId);
    }
}
