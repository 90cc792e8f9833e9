package com.allalix.hfs.repositories.teacher.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A class the teacher teaches: role is the teacher's main role there (班主任 or a subject), roles
 * all of them.
 */
data class Classes(
        val id: String?,
        val grade: String?,
        val name: String?,
        val role: String,
        val roles: List<String>?,
        @SerializedName("isVisible") val isIsVisible: Boolean
) : Serializable
