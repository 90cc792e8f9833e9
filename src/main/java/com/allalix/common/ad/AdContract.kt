package com.allalix.common.ad

import com.allalix.hfs.repositories.teacher.entities.config.AdData
import io.reactivex.disposables.Disposable

/** A screen with an ad banner. */
interface AdContract {
    interface View {
        fun addDisposable(disposable: Disposable)

        /** The ads of a banner position; an empty or null list when there are none. */
        fun onAdsLoaded(list: List<AdData>?, position: Int)
    }
}
