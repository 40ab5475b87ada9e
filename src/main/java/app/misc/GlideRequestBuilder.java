package app.misc;

import android.content.Context;
import android.graphics.Bitmap;

import c.c.a.k;
import c.c.a.p.p.c.l;

import java.io.File;

/**
 * Re-declares parent builder methods so chained calls return this builder type.
 */
public class GlideRequestBuilder<TranscodeType> extends k implements Cloneable
{
    public GlideRequestBuilder(c.c.a.c_2 glide, c.c.a.l requestManager, Class transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public k a(c.c.a.t.e_2 option)
    {
        // Returns this rather than the parent's result, so the chain keeps this instance.
        super.a(option);
        return this;
    }

    @Override
    public c.c.a.t.a_2 b(boolean flag)
    {
        return (GlideRequestBuilder) super.b(flag);
    }

    @Override
    public c.c.a.t.a_2 d()
    {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public c.c.a.t.a_2 e()
    {
        return (GlideRequestBuilder) super.e();
    }

    @Override
    public c.c.a.t.a_2 f()
    {
        return (GlideRequestBuilder) super.f();
    }

    @Override
    public k a_6(c.c.a.t.a_2 options)
    {
        return (GlideRequestBuilder) super.a_6(options);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.t.a_2 options)
    {
        // Forwards to a_6, not to the parent's a with the same signature.
        return (GlideRequestBuilder) super.a_6(options);
    }

    @Override
    public c.c.a.t.a_2 a(Class type)
    {
        return (GlideRequestBuilder) super.a(type);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.p.n.k option)
    {
        return (GlideRequestBuilder) super.a(option);
    }

    @Override
    public c.c.a.t.a_2 a(l option)
    {
        return (GlideRequestBuilder) super.a(option);
    }

    @Override
    public k a(Bitmap bitmap)
    {
        return (GlideRequestBuilder) super.a(bitmap);
    }

    @Override
    public k a(File file)
    {
        // Loads from a file and returns this for chaining.
        super.a(file);
        return this;
    }

    @Override
    public k a(Integer resourceId)
    {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    @Override
    public k a(Object model)
    {
        super.a(model);
        return this;
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.h option)
    {
        return (GlideRequestBuilder) super.a(option);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.p.g key, Object value)
    {
        return (GlideRequestBuilder) super.a(key, value);
    }

    @Override
    public c.c.a.t.a_2 a(float value)
    {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public c.c.a.t.a_2 a(boolean flag)
    {
        return (GlideRequestBuilder) super.a(flag);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.p.l option)
    {
        // Forwards to the two-argument overload with true.
        return (GlideRequestBuilder) a(option, true);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int value)
    {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int first, int second)
    {
        return (GlideRequestBuilder) super.a(first, second);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(c.c.a.p.f_2 option)
    {
        return (GlideRequestBuilder) super.a(option);
    }

    // typed variant of a(c.c.a.p.n.k)
    public GlideRequestBuilder<TranscodeType> applyTyped(c.c.a.p.n.k option)
    {
        // Same call as a(c.c.a.p.n.k) but returns the generic builder type so no cast is needed.
        return (GlideRequestBuilder) super.a(option);
    }

    // typed variant of a(boolean)
    public GlideRequestBuilder<TranscodeType> applyFlagTyped(boolean flag)
    {
        // Same call as a(boolean) but keeps the generic type.
        return (GlideRequestBuilder) super.a(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone()
    {
        return (GlideRequestBuilder) super.clone();
    }
}
