/*
 * Checks that CommonConstants builds page URLs on the server address stored in CommonSp. Until the
 * release switch is set, the URLs carry an extra test path segment, so the switch is set only
 * after the first two URLs are checked.
 */
package com.allalix.common

import com.allalix.hfs.cache.sharepreference.CommonSp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonConstantsTest {
    @Test
    fun urlsStandOnTheConfiguredServerAndFollowTheReleaseSwitch() {
        CommonSp.setServerUrl("http://localhost:8111/")
        assertEquals("http://localhost:8111/test/h5/#/pages/index/index?unify_sid=s1", CommonConstants.getIndexUrl("s1"))
        assertEquals("http://localhost:8111/test/h5/#/pages/invite/index?classId=301&inviteCount=2&studentId=&isSingle=0",
                CommonConstants.getInviteUrl("301", 2, "", 0))
        // With the release switch on, the same server gives .../h5/... instead of .../test/h5/....
        CommonSp.setReleaseChecked(true)
        assertEquals("http://localhost:8111/h5/#/pages/mine/index", CommonConstants.getMineUrl())
    }
}
