package com.allalix.common.base

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.teacher.entities.ActionReq
import com.allalix.hfs.repositories.teacher.service.ActionService
import com.allalix.utils.CommonUtils
import com.allalix.utils.LogUtils
import com.allalix.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Every tab and page fragment. onVisible / onInvisible follow what the user really sees: resume
 * and pause, and hidden changes when tabs switch. Each time it becomes visible the page is tracked.
 */
abstract class BaseFragment : Fragment() {
    private val disposables = CompositeDisposable()
    private var visibleToUser = false

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun context(): Context = requireContext()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun toast(msg: String) = ToastUtils.show(activity, msg)

    fun showNetError(msg: String) = toast(msg)

    /** Tells the other screens what happened here (an event code on EventBus). */
    fun postEvent(code: Int) = EventBus.getDefault().post(code)

    /** Reports an action code with the id it concerns. */
    fun recordAction(code: Int, id: String) {
        addDisposable(ServiceCreator.create(ActionService::class.java)
                .postAction(ActionReq(code.toString(), id, CommonUtils.getDeviceId(context())))
                .subscribe({}, { LogUtils.error("BaseFragment", it) }))
    }

    open fun onTrackPage() {}

    open fun onVisible() {
        onTrackPage()
    }

    open fun onInvisible() {}

    private fun setVisibleToUser(visible: Boolean) {
        if (visible != visibleToUser) {
            visibleToUser = visible
            if (visible) onVisible() else onInvisible()
        }
    }

    override fun onResume() {
        super.onResume()
        setVisibleToUser(!isHidden)
    }

    override fun onPause() {
        super.onPause()
        setVisibleToUser(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setVisibleToUser(isResumed && !hidden)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
