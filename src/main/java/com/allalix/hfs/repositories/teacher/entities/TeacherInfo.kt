/*
 * A teacher's name, school, classes and indexed role titles, as TeacherService.getTeacherInfo
 * answers them.
 */
package com.allalix.hfs.repositories.teacher.entities

data class TeacherInfo(
        val name: String?,
        val schoolName: String?,
        val classes: List<Classes>?,
        val roleAll: MutableList<Role>?
) {
    data class Role(val index: Int, val title: String)
}
