/*
 * Body of phoneLogin, which finishes the sign-in named by authorization.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class PhoneLogin(val authorization: String, val captchaValue: String, val phone: String, val mobileCode: String, val platform: String, val prod: String)
