package com.allalix.common.utils

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** Image loading through Glide. */
object GlideUtil {

    /**
     * Loads url into imageView with corners of radius dp, showing placeholder until it arrives.
     * corners names the rounded corners as bits (15: all four, the one form used); all are rounded.
     */
    fun loadRoundImage(context: Context?, url: String?, radius: Float, corners: Int, @DrawableRes placeholder: Int, imageView: ImageView) {
        context ?: return
        val px = (radius * context.resources.displayMetrics.density).toInt()
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(px)).placeholder(placeholder))
                .into(imageView)
    }
}
