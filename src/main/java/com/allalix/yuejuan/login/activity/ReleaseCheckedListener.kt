/*
 * Handles the hidden release checkbox. Each change stores the flag in CommonSp and points
 * UpdateHelper at either the release or the default version-check URL, each ending with appvm_id.
 * It uses the version code held by TestAccountUtil.
 */
package com.allalix.yuejuan.login.activity

import android.widget.CompoundButton
import com.zalnenia.checkupdate.UpdateHelper
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.net.core.URLTYPE
import com.allalix.yuejuan.login.R
import com.allalix.yuejuan.login.utils.TestAccountUtil

class ReleaseCheckedListener(private val activity: LoginActivity):CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        CommonSp.setReleaseChecked(isChecked)
        val url = if(isChecked) (URLTYPE.CHECKVERSION.releaseUrl+ activity.resources.getString(R.string.appvm_id)) else (URLTYPE.CHECKVERSION.url + activity.resources.getString(R.string.appvm_id))
        val versionCode = TestAccountUtil.getInstance().versionCode
        UpdateHelper.setUpdateUrl(url,versionCode.toInt(), null)
    }

}
