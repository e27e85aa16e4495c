package com.seltafen.base.utils

import androidx.viewpager2.widget.ViewPager2

// Moves the pager to item over duration ms (see animateSetCurrentItem).
fun ViewPager2.smoothScroll(item: Int, duration: Long) = animateSetCurrentItem(this, item, duration)
