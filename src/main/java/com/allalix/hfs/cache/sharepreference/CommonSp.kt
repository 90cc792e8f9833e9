/*
 * A single-object store over common_sp. It holds the login fields, the score type and exam mode
 * used by the statistics, and the environment switches that ServiceCreator reads for its host and
 * base URL. Unset strings read null and unset booleans read false.
 */
package com.allalix.hfs.cache.sharepreference

import com.allalix.hfs.enums.ExamMode
import com.allalix.hfs.enums.ScoreType

/**
 * The login and the app-wide switches.
 */
object CommonSp : BaseSp("common_sp") {

    fun getAccount(): String? = getString("account")
    fun setAccount(account: String?) = putString("account", account)

    fun getPassword(): String? = getString("password")
    fun setPassword(password: String?) = putString("password", password)

    fun getSchoolId(): String? = getString("school_id")
    fun setSchoolId(schoolId: String?) = putString("school_id", schoolId)

    fun getTicket(): String? = getString("ticket")
    fun setTicket(ticket: String?) = putString("ticket", ticket)

    fun getUserId(): String? = getString("user_id")
    fun setUserId(userId: String?) = putString("user_id", userId)

    /** The session token: sent with every request and taken by the H5 pages. */
    fun getToken(): String? = getString("token")
    fun setToken(token: String?) = putString("token", token)

    /** The teacher's first class, -1 when the teacher has none. */
    fun getClassId(): Int = getInt("class_id", -1)
    fun setClassId(classId: Int) = putInt("class_id", classId)

    fun isAdmin(): Boolean = getBoolean("admin")
    fun setAdmin(admin: Boolean) = putBoolean("admin", admin)

    fun setLoginStatus(loggedIn: Boolean) = putBoolean("login_status", loggedIn)

    /**
     * When unset, this reads ScoreType.SHIJI_SCORE's type, 0.
     */
    fun getScoreType(): Int = getInt("score_type", ScoreType.SHIJI_SCORE.type)
    fun setScoreType(type: Int) = putInt("score_type", type)

    /**
     * When unset, this reads ExamMode.NORMAL's code, 0.
     */
    fun getExamMode(): Int = getInt("exam_mode", ExamMode.NORMAL.code)
    fun setExamMode(mode: Int) = putInt("exam_mode", mode)

    fun setShowSwitch(show: Boolean) = putBoolean("show_switch", show)

    fun getYlPic(): String? = getString("yl_pic")

    /** Server host overriding the app's server_url setting (tests point it at their own port). */
    fun getServerUrl(): String? = getString("server_url")
    /**
     * Passing null removes the key, so host() falls back to the host given to ServiceCreator.init.
     */
    fun setServerUrl(url: String?) = putString("server_url", url)

    /**
     * When true, ServiceCreator.getBaseUrl uses each URLTYPE's releaseUrl instead of its url.
     */
    fun isReleaseChecked(): Boolean = getBoolean("release_checked")
    fun setReleaseChecked(checked: Boolean) = putBoolean("release_checked", checked)

    fun setSandboxTest(checked: Boolean) = putBoolean("sandbox_test", checked)

    fun setYuejuanTest(checked: Boolean) = putBoolean("yuejuan_test", checked)
}
