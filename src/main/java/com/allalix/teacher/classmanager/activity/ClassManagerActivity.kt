/*
 * The caller passes a serialized list of Classes; a tap stores that class in TeacherSp and returns
 * it as the activity result before the screen closes.
 */
package com.allalix.teacher.classmanager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.allalix.common.base.BaseActivity
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.hfs.repositories.teacher.entities.Classes
import com.allalix.teacher.home.fragment.HomeFragment

/** 切换班级: lists the classes given ("classes_key"); a tap keeps the choice and returns it. */
class ClassManagerActivity : BaseActivity() {
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked, so the extra must be present and hold a List of Classes.
        val classes = intent.getSerializableExtra("classes_key") as List<Classes>
        val list = ListView(this)
        // Each row shows grade, 班级, name and role, e.g. grade 高一, name 3, role 班主任 gives "高一班级3
        // 班主任".
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, classes.map { "${it.grade}班级${it.name}  ${it.role}" })
        // position indexes classes directly, since the adapter has one row per class in the same
        // order.
        list.setOnItemClickListener { _, _, position, _ ->
            TeacherSp.setSelectedClassId(classes[position])
            setResult(Activity.RESULT_OK, Intent().putExtra(HomeFragment.EXTRA_CLASS_CHOSEN, classes[position]))
            finish()
        }
        setContentView(list)
    }
}
