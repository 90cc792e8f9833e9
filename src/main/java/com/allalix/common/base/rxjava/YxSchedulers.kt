package com.allalix.common.base.rxjava

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object YxSchedulers {
    /** Work on the io threads, answers on the main thread. */
    @JvmStatic
    fun <T> io_main(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
