/*
 * Body of loginVerify, the password check that opens a sign-in.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class LoginVerifyReq(val mobileCode: String, val account: String, val password: String, val domain: String, val platform: String, val prod: String)
