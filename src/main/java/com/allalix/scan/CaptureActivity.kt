package com.allalix.scan

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.allalix.common.R
import com.allalix.common.base.BaseActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * 扫一扫: shows the camera's preview and reads a QR code from its frames; the first one read is
 * returned with result code 1 under "CaptureResult".
 */
@Suppress("DEPRECATION")
class CaptureActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null
    /** The preview frames' size, read once when the camera opens (getParameters is costly per frame). */
    private var previewSize: Camera.Size? = null
    private val reader = QRCodeReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        findViewById<SurfaceView>(R.id.previewSv).holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera = Camera.open().apply {
            setDisplayOrientation(90)
            previewSize = parameters.previewSize
            setPreviewDisplay(holder)
            setPreviewCallback(this@CaptureActivity)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    /** An NV21 frame: its first width*height bytes are the luminance. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = previewSize ?: return
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val text = try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            return
        }
        setResult(1, Intent().putExtra("CaptureResult", text))
        finish()
    }
}
