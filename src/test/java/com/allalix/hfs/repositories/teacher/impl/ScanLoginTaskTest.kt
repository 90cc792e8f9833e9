/*
 * Runs ScanLoginTask against the server rule, blocking on the first item of each returned stream.
 * A verified login gives an authorization and a mobile code, which loginByPicture turns into a
 * token. That token must be stored in CommonSp before getTeacherInfo is called, because without it
 * the request is refused with code 8.
 */
package com.allalix.hfs.repositories.teacher.impl

import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.yuejuan.testing.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanLoginTaskTest {
    @get:Rule
    val server = StubServerRule()

    @Test
    fun verifyLoginThenLoginGivesTheTeachersInfo() {
        val task = ScanLoginTask()
        val verified = task.verifyLogin("teacher", "123456", "", "1001", "teacher", "teacher").blockingFirst()
        assertTrue(verified.isSuccess)
        val result = verified.data
        // This account, with the right password, needs no captcha and has exactly one phone on
        // record.
        assertFalse(result.needCaptchaCode)
        assertEquals(listOf("13800000001"), result.mobileList)

        val login = task.loginByPicture(result.authorization, mobileCode = result.mobileCode, prod = "teacher").blockingFirst()
        // getTeacherInfo reads the token from CommonSp, so the token is stored here before that
        // call.
        CommonSp.setToken(login.data.token)
        val info = task.getTeacherInfo().blockingFirst().data
        assertEquals("王芳", info.name)
        assertEquals("示例第一中学", info.schoolName)
        assertEquals(listOf("301", "302"), info.classes!!.map { it.id })
    }

    @Test
    fun wrongPasswordAndMissingTokenAreTheServersRefusals() {
        val task = ScanLoginTask()
        // A wrong password comes back as an ordinary response with isSuccess false, not as a
        // stream error, because blockingFirst returns normally.
        val wrong = task.verifyLogin("teacher", "654321", prod = "teacher").blockingFirst()
        assertFalse(wrong.isSuccess)
        assertEquals(8, wrong.code)
        assertEquals("账号或密码错误", wrong.msg)
        // With no token stored, the info request is refused with the same code 8.
        assertEquals(8, task.getTeacherInfo().blockingFirst().code)
    }
}
