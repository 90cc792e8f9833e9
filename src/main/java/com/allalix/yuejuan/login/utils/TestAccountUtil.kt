package com.allalix.yuejuan.login.utils

import com.allalix.hfs.cache.sharepreference.BaseSp
import com.allalix.hfs.utils.JsonUtils
import java.io.Serializable

/** Saved test accounts, one list for the release and one for the test environment. */
object TestAccountUtil : BaseSp("test_account") {

    class Account(val account: String, val pwd: String, val desc: String) : Serializable

    /** The version code the update check takes in test mode: "0", the app's own. */
    val versionCode = "0"

    @JvmStatic
    fun getInstance() = this

    fun saveAccount(isRelease: Boolean, account: String, pwd: String, desc: String) {
        val accounts = getAccounts(isRelease).filter { it.account != account } + Account(account, pwd, desc)
        putString(key(isRelease), JsonUtils.toJson(accounts))
    }

    fun getAccounts(isRelease: Boolean): List<Account> =
            JsonUtils.fromJson(getString(key(isRelease)), Array<Account>::class.java)?.toList() ?: emptyList()

    private fun key(isRelease: Boolean) = if (isRelease) "release_accounts" else "test_accounts"
}
