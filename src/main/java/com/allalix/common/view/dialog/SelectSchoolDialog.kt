package com.allalix.common.view.dialog

import android.app.AlertDialog
import android.content.Context
import com.allalix.hfs.repositories.yuejuan.entities.AuthLoginResult

/** The schools an account signs in to; a tap hands on the school's id and platform. */
class SelectSchoolDialog(private val context: Context, private val schools: List<AuthLoginResult>,
                         private val onSelect: (String, String) -> Unit) {
    fun show() {
        AlertDialog.Builder(context)
                .setTitle("请选择学校")
                .setItems(schools.map { it.schoolName ?: it.schoolId.toString() }.toTypedArray()) { _, which ->
                    onSelect(schools[which].schoolId.toString(), schools[which].platform)
                }
                .show()
    }
}
