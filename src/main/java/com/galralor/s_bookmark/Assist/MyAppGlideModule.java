/*
 * Empty AppGlideModule subclass marked @GlideModule for Glide's annotation processor.
 */
package com.galralor.s_bookmark.Assist;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {}
