/*
 * Passes Glide's option, component and manifest-parsing calls straight to one MyAppGlideModule
 * instance, which is created in the constructor. Glide therefore applies exactly that module's
 * settings, and the factory decides the class of each request manager.
 */
package com.bumptech.glide;

import android.content.Context;

import app.misc.GlideRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.galralor.s_bookmark.Assist.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The registration that Glide's annotation processor would generate for MyAppGlideModule. Glide
 * loads it by name, and its factory makes every RequestManager a GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule
{
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context)
    {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry)
    {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled()
    {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * An empty set, so no module class is excluded.
     */
    @Override
    Set<Class<?>> getExcludedModuleClasses()
    {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory()
    {
        return new RequestManagerRetriever.RequestManagerFactory()
        {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
            {
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
