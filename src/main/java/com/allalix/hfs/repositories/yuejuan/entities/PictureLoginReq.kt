/*
 * Body of pictureLogin: the captcha's code and typed value finish the sign-in.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class PictureLoginReq(val authorization: String, val captchaCode: String, val captchaValue: String, val mobileCode: String, val phone: String, val platform: String, val prod: String)
