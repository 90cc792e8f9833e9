/*
 * Holds one session's timing, name and data URL; every field has a default, so it can be built
 * with no arguments.
 */
package com.allalix.hfs.repositories.teacher.entities

import java.io.Serializable

data class SessionsInfo(
        val duration: Long=0,
        val endTime: Long =0 ,
        val form: Int=0,
        val id: String="",
        val name: String="",
        val data_url: String="",
        val startTime: Long=0
    ): Serializable
