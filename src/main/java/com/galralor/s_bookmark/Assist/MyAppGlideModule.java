package com.galralor.s_bookmark.Assist;

import com.bumptech.glide.module.AppGlideModule;

/**
 * An empty subclass, so Glide uses its default app-level configuration.
 */
public class MyAppGlideModule extends AppGlideModule {}
