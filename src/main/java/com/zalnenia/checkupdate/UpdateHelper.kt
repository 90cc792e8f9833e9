package com.zalnenia.checkupdate

import android.app.Activity
import android.app.AlertDialog
import com.allalix.hfs.cache.sharepreference.BaseSp
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.net.core.URLTYPE
import com.allalix.utils.LogUtils
import com.zalnenia.checkupdate.callback.CustomInstallListener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File

object UpdateHelper : BaseSp("check_update") {
    private var installListener: CustomInstallListener? = null

    /**
     * Later checks ask url, take the app to be versionCode (0: its own) and hand the APK to
     * installListener (null: the system installer). url and versionCode are kept, like the
     * release switch that sets them.
     */
    @JvmStatic
    fun setUpdateUrl(url: String, versionCode: Int, installListener: CustomInstallListener?) {
        putString("update_url", url)
        putInt("version_code", versionCode)
        this.installListener = installListener
    }

    /**
     * Asks the update server (url, else the one set, else CHECKVERSION + appvm_id) for the newest
     * version. When it is newer than versionCode (0: the one set, else the app's own) a dialog
     * offers it: force leaves no "later", cancelOutside lets a tap outside put it off. Accepting
     * downloads it into apkDir and installs it (CheckUpdate). Nothing newer: onNoUpdate.
     */
    @JvmStatic
    fun checkUpdate(activity: Activity, versionCode: Int, force: Boolean, cancelOutside: Boolean,
                    url: String? = null, onNoUpdate: () -> Unit = {}, installListener: CustomInstallListener? = null,
                    title: String? = null, apkDir: File? = null) {
        val checkUrl = url ?: getString("update_url")
                ?: (ServiceCreator.getBaseUrl(URLTYPE.CHECKVERSION) + activity.getString(R.string.appvm_id))
        val setVersion = getInt("version_code", 0)
        val current = when {
            versionCode != 0 -> versionCode
            setVersion != 0 -> setVersion
            else -> activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        }
        Single.fromCallable { JSONObject(CheckUpdate.getInstance().get(checkUrl)).getJSONObject("data") }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ version ->
                    if (version.getInt("versionCode") <= current) {
                        onNoUpdate()
                    } else if (!activity.isFinishing) {
                        val builder = AlertDialog.Builder(activity)
                                .setTitle(title ?: "发现新版本 " + version.getString("versionName"))
                                .setMessage(version.optString("description"))
                                .setCancelable(!force)
                                .setPositiveButton("立即更新") { _, _ ->
                                    CheckUpdate.getInstance().start(activity, version.getString("url"), version.getString("md5"),
                                            apkDir ?: File(activity.getExternalFilesDir(null), "apk"),
                                            installListener ?: this.installListener)
                                }
                        if (!force) {
                            builder.setNegativeButton("以后再说", null)
                        }
                        builder.show().setCanceledOnTouchOutside(cancelOutside && !force)
                    }
                }, { LogUtils.error("UpdateHelper", it) })
    }
}
