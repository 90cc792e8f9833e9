package com.allalix.teacher.paperanalysis.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.allalix.common.CommonConstants
import com.allalix.common.web.WebViewActivity
import com.allalix.hfs.repositories.teacher.entities.OriginStatusEnumType
import com.allalix.teacher.R

/**
 * The paper page's bottom bar for the original paper: to do (a text and an upload button that runs
 * the setOnUploadTodo block and opens the paper's upload page) or processing (a text).
 */
class OriginUploadView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val textTv = TextView(context)
    private val uploadBtn = TextView(context)
    private var onUploadTodo: () -> Unit = {}
    private var paperCode = ""

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(textTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(uploadBtn)
        uploadBtn.setText(R.string.origin_upload_btn)
        uploadBtn.setTextColor(0xFF1E88E5.toInt())
        uploadBtn.setOnClickListener {
            onUploadTodo()
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", CommonConstants.getUploadUrl(paperCode)))
        }
    }

    fun setStatus(status: OriginStatusEnumType, paperCode: String) {
        this.paperCode = paperCode
        val todo = status == OriginStatusEnumType.UPLOAD_TODO
        textTv.setText(if (todo) R.string.origin_upload_todo else R.string.origin_upload_process)
        uploadBtn.visibility = if (todo) VISIBLE else GONE
    }

    fun setOnUploadTodo(block: () -> Unit) {
        onUploadTodo = block
    }
}
