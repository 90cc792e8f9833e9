/*
 * Body of getVerifyCode, which asks for the sign-in's SMS code.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class VerifyCodeReq(val authorization: String, val platform: String, val prod: String)
