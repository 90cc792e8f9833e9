package com.allalix.common.ad

import com.allalix.common.base.rxjava.YxSchedulers
import com.allalix.common.base.rxjava.YxSubscriber
import com.allalix.common.IntentHelpImpl
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.config.AdData
import com.allalix.hfs.repositories.teacher.service.AdService
import android.content.Context

/** Loads a banner position's ads, and opens the page an ad leads to. */
class AdPresenter(private val view: AdContract.View) {
    fun load(position: Int) {
        view.addDisposable(ServiceCreator.create(AdService::class.java).ads(position)
                .compose(YxSchedulers.io_main())
                .subscribeWith(object : YxSubscriber<YxHttpResult<List<AdData>>>() {
                    override fun _onNext(t: YxHttpResult<List<AdData>>) = view.onAdsLoaded(if (t.isSuccess) t.data else null, position)
                }))
    }

    /** Starts the ad's page when it has one. */
    fun open(context: Context, ad: AdData) {
        IntentHelpImpl().resolveAdIntent(context, ad)?.let { context.startActivity(it) }
    }
}
