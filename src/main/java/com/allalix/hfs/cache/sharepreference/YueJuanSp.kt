package com.allalix.hfs.cache.sharepreference

/**
 * The logged-in user, as the JSON of User.
 */
object YueJuanSp : BaseSp("yuejuan_sp") {

    fun getUserInfo(): String? = getString("user_info")
    fun setUserInfo(json: String?) = putString("user_info", json)
}
