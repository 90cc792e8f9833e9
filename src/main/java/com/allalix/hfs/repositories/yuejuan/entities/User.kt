/*
 * The user inside LoginResult, which carries only a phone number.
 */
package com.allalix.hfs.repositories.yuejuan.entities

data class User(val phone: String?)
