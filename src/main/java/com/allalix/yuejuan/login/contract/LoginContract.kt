package com.allalix.yuejuan.login.contract

interface LoginContract {
    interface LoginView {
        /** Whether the password must be changed before going on. */
        fun isAgreementChecked(): Boolean

        /** Logged in: on to the main screen. */
        fun showVerifyCode()

        /** The account is empty. */
        fun showPasswordLogin()

        /** Logged in, but the password must be changed first. */
        fun showLoading()

        /** The password is empty. */
        fun hideLoading()
    }
}
