package com.allalix.hfs.repositories.yuejuan.entities

/**
 * The password check: authorization names this sign-in in the steps that follow; mobileCode is the
 * phones' country code.
 */
data class LoginVerifyResult(
        val authorization: String,
        val needChangePwd: Boolean,
        val needCaptchaCode: Boolean,
        val needPhoneCode: Boolean,
        val mobileCode: String,
        val mobileList: List<String>
)
