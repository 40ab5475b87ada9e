package app.misc;

import c.c.a.p.n.k;
import c.c.a.p.p.c.l;

/**
 * Overrides cast the parent's result to this type so chained calls keep the subclass.
 */
public final class GlideRequestOptions extends c.c.a.t.f_2 implements Cloneable
{
    @Override
    public c.c.a.t.a_2 a()
    {
        return (GlideRequestOptions) super.a();
    }

    @Override
    public c.c.a.t.a_2 b(boolean flag)
    {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    public c.c.a.t.a_2 c()
    {
        // Sets the field directly and returns this instead of calling the parent method.
        u = true;
        return this;
    }

    @Override
    public c.c.a.t.a_2 clone()
    {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public c.c.a.t.a_2 d()
    {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public c.c.a.t.a_2 e()
    {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public c.c.a.t.a_2 f()
    {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public c.c.a.t.a_2 a(Class type)
    {
        return (GlideRequestOptions) super.a(type);
    }

    @Override
    public c.c.a.t.a_2 a(k option)
    {
        return (GlideRequestOptions) super.a(option);
    }

    @Override
    public c.c.a.t.a_2 a(l option)
    {
        return (GlideRequestOptions) super.a(option);
    }

    @Override
    public c.c.a.t.a_2 a(int value)
    {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public c.c.a.t.a_2 a(int first, int second)
    {
        return (GlideRequestOptions) super.a(first, second);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.h option)
    {
        return (GlideRequestOptions) super.a(option);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.p.g key, Object value)
    {
        return (GlideRequestOptions) super.a(key, value);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.p.f_2 option)
    {
        return (GlideRequestOptions) super.a(option);
    }

    @Override
    public c.c.a.t.a_2 a(float value)
    {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public c.c.a.t.a_2 a(boolean flag)
    {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    public c.c.a.t.a_2 a(c.c.a.p.l option)
    {
        // Forwards to the two-argument overload with true, not to the parent's one-argument
        // method.
        return (GlideRequestOptions) a(option, true);
    }

    @Override
    public GlideRequestOptions a(c.c.a.t.a_2<?> other)
    {
        // Merges other into these options and returns them as this subclass.
        return (GlideRequestOptions) super.a(other);
    }
}
