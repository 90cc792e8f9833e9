package com.allalix.scan

import android.Manifest
import android.hardware.Camera
import android.view.SurfaceView
import com.allalix.common.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptureActivityTest {

    @Test
    fun aQrCodeInAPreviewFrameIsReturned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        val surface = activity.findViewById<SurfaceView>(R.id.previewSv)
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        val camera = CaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(activity)

        // an NV21 frame of the preview size, 640x480: its Y plane holds the code, dark 0, light 255
        val code = QRCodeWriter().encode("web-login-42", BarcodeFormat.QR_CODE, 480, 480)
        val frame = ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480 && it % 640 < 480 && code[it % 640, it / 640]) 0 else -1 }
        shadowOf(camera as Camera).invokePreviewCallback(frame)

        assertTrue(activity.isFinishing)
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("web-login-42", shadowOf(activity).resultIntent.getStringExtra("CaptureResult"))
    }
}
