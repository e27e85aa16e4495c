// The image loaders of the meal cards, called with the view first: app.util's loadImage overloads.
package app.base.common.util

import androidx.appcompat.widget.AppCompatImageView
import app.util.loadImage

fun loadImageResource(view: AppCompatImageView, res: Int) = view.loadImage(res)

fun loadImageUrl(view: AppCompatImageView, url: String?) = view.loadImage(url)
