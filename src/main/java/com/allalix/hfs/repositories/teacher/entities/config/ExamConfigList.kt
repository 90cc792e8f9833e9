/*
 * Exam configuration from ConfigService.configs; ai says whether the AI entry shows, and its name.
 */
package com.allalix.hfs.repositories.teacher.entities.config

data class ExamConfigList(val ai: AI?) {
    data class AI(val isShow: Boolean, val name: String?)
}
