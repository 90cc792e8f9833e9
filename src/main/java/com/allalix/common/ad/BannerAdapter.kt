/*
 * Gives ViewPager one page per ad. instantiateItem builds a rounded, center-cropped image for the
 * ad at that index and adds it, and destroyItem takes it out again.
 */
package com.allalix.common.ad

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.allalix.common.R
import com.allalix.common.utils.GlideUtil
import com.allalix.hfs.repositories.teacher.entities.config.AdData

/** The pages of an ad banner (position): each ad's image; a tap opens the ad through the presenter. */
class BannerAdapter(private val context: Context, position: Int, private val list: List<AdData>?,
                    private val presenter: AdPresenter?) : PagerAdapter() {
    /**
     * A null list counts as zero pages, so the pager shows nothing instead of failing.
     */
    override fun getCount() = list?.size ?: 0

    /**
     * The page object returned by instantiateItem is the ImageView itself, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, any: Any) = view === any

    override fun instantiateItem(container: ViewGroup, index: Int): Any {
        val ad = list!![index]
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtil.loadRoundImage(context, ad.image, 6f, 15, R.drawable.placeholder_score, image)
        // With a null presenter the tap does nothing.
        image.setOnClickListener { presenter?.open(context, ad) }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, index: Int, any: Any) = container.removeView(any as View)
}
