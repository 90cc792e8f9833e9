/*
 * Body for fetching or checking an image captcha within one sign-in.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class ImageVerifyReq(val captchaCode: String, val authorization: String, val platform: String, val prod: String)
