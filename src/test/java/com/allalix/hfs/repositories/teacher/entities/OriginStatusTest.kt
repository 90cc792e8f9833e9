/*
 * Pins how OriginStatus maps its status number and message to an upload state, with its two
 * boolean flags held at true and false.
 */
package com.allalix.hfs.repositories.teacher.entities

import org.junit.Assert.assertEquals
import org.junit.Test

class OriginStatusTest {
    private fun status(status: Int, msg: String) = OriginStatus(msg, true, false, status).getOriginStatus()

    @Test
    fun statusRules() {
        // Status 0 is to-do whatever the message. Status 1 means in process only with the one
        // message below, and status 2 means success even with that message.
        assertEquals(OriginStatusEnumType.UPLOAD_TODO, status(0, "上传已切割"))
        assertEquals(OriginStatusEnumType.UPLOAD_PROCESS, status(1, "上传未切割"))
        assertEquals(OriginStatusEnumType.UPLOAD_SUCCESS, status(1, "上传已切割"))
        assertEquals(OriginStatusEnumType.UPLOAD_SUCCESS, status(1, "其他"))
        assertEquals(OriginStatusEnumType.UPLOAD_SUCCESS, status(2, "上传未切割"))
    }
}
