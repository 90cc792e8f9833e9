/*
 * The answer of pictureLogin or phoneLogin: session token, ids and user.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class LoginResult(val token: String?, val ticket: String?, val userId: String?, val schoolId: String?, val admin: Boolean, val user: User?)
