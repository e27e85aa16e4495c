/*
 * AppGlideModule subclass with no overrides, keeping Glide's defaults.
 */
package com.seltafen.base.glide

import com.bumptech.glide.module.AppGlideModule

class ProgressAppGlideModule : AppGlideModule()
