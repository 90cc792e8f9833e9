package com.allalix.yuejuan.login.contract

interface LoginContract {
    interface LoginView {
        /** Whether the password must be changed before going on. */
        fun mustChangePassword(): Boolean

        /** Logged in: on to the main screen. */
        fun onLoginSuccess()

        /** The account is empty. */
        fun showAccountEmpty()

        /** Logged in, but the password must be changed first. */
        fun openResetPassword()

        /** The password is empty. */
        fun showPasswordEmpty()
    }
}
