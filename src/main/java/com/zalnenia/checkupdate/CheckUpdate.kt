/*
 * Runs an accepted update. start stores the update as pending, registers this object with EventBus
 * and opens PermissionDialogActivity. That activity's event 99 on the main thread starts a
 * download on an io thread. The file's MD5 is compared with the server's, and a match goes to the
 * installer, while a mismatch deletes the file. afterInstall clears the update and unregisters.
 * Only one update is pending at a time, and a second start replaces the first.
 */
package com.zalnenia.checkupdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.zalnenia.checkupdate.callback.CustomInstallListener
import com.zalnenia.checkupdate.eventBus.CommonEvent
import com.zalnenia.checkupdate.ui.PermissionDialogActivity
import com.zalnenia.checkupdate.utils.AppUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * An accepted update: storage access first (PermissionDialogActivity answers with event 99), then
 * the APK is downloaded, its MD5 checked against the server's, and installed.
 */
class CheckUpdate private constructor() {
    private val client = OkHttpClient()
    /**
     * The update waiting for the permission answer; null means any event is ignored.
     */
    private var pending: Update? = null

    private class Update(val context: Context, val url: String, val md5: String, val dir: File,
                         val installListener: CustomInstallListener?)

    /**
     * Blocking call that must run off the main thread; UpdateHelper calls it inside
     * Single.fromCallable on Schedulers.io.
     */
    fun get(url: String): String =
            client.newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.string() }

    fun start(activity: Activity, url: String, md5: String, dir: File, installListener: CustomInstallListener?) {
        pending = Update(activity.applicationContext, url, md5, dir, installListener)
        // EventBus throws if the same subscriber is registered twice, so a repeated start
        // registers only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        activity.startActivity(Intent(activity, PermissionDialogActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPermissionResult(event: CommonEvent<Boolean>) {
        val update = pending ?: return
        // Other CommonEvent codes are meant for other listeners and leave the pending update
        // untouched.
        if (event.code != 99) return
        // A denied or missing permission answer drops the update without downloading.
        if (event.data != true) {
            pending = null
            return
        }
        Single.fromCallable { download(update) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ apk ->
                    if (AppUtils.computeMd5(apk) == update.md5) {
                        AppUtils.installApk(update.context, apk, update.installListener)
                    } else {
                        apk.delete()
                        fail(update.context, "安装包校验失败，请稍后重试")
                    }
                }, { fail(update.context, "下载失败，请稍后重试") })
    }

    private fun download(update: Update): File {
        update.dir.mkdirs()
        // The file is named after the URL's last path segment: a URL ending in "/app.apk" saves
        // "app.apk" in dir, replacing any earlier file of that name.
        val apk = File(update.dir, update.url.substringAfterLast('/'))
        client.newCall(Request.Builder().url(update.url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("download: HTTP " + response.code())
            // Streams the body straight to disk; a non-2xx response throws above and reaches the
            // error toast instead.
            apk.outputStream().use { response.body()!!.byteStream().copyTo(it) }
        }
        return apk
    }

    private fun fail(context: Context, msg: String) {
        // Clears the pending update, so a later event cannot restart this download.
        pending = null
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    /** The installer has been opened: this update is done. */
    fun afterInstall(context: Context) {
        pending = null
        // Unregistering lets the next start register again without EventBus complaining.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private val instance = CheckUpdate()

        @JvmStatic
        fun getInstance() = instance
    }
}
