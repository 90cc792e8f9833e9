/*
 * One school an account can sign in to, as queryAccount answers it.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class AuthLoginResult(val schoolId: String?, val platform: String, val schoolName: String?)
