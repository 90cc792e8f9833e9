/*
 * Carries an upload status record and turns its numeric status and message text into an
 * OriginStatusEnumType stage.
 */
package com.allalix.hfs.repositories.teacher.entities

import java.io.Serializable

data class OriginStatus(
        val msg:String,
        val originPaperFlag :Boolean,
        val noCheckOriginPaperFlag :Boolean,
        val status :Int): Serializable {


    fun getOriginStatus() : OriginStatusEnumType {

        // Branches are checked in order: status 0 gives UPLOAD_TODO, status 1 gives UPLOAD_PROCESS
        // only on an exact msg match, and anything else, including unknown codes, gives
        // UPLOAD_SUCCESS.
        return when {
            status == 0 -> {OriginStatusEnumType.UPLOAD_TODO}
            status == 1 && msg == "上传未切割" -> {OriginStatusEnumType.UPLOAD_PROCESS}
            status == 1 && msg == "上传已切割" -> {OriginStatusEnumType.UPLOAD_SUCCESS}
            else -> {OriginStatusEnumType.UPLOAD_SUCCESS}
        }

    }
}
