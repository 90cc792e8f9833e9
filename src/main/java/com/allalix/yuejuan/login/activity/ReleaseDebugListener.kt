/*
 * Stores the sandbox checkbox state in CommonSp on every change.
 */
package com.allalix.yuejuan.login.activity

import android.widget.CompoundButton
import com.allalix.hfs.cache.sharepreference.CommonSp

object ReleaseDebugListener : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        CommonSp.setSandboxTest(isChecked)
    }

}
