/*
 * Lists the saved test accounts of the environment named by the caller's extra and returns the
 * tapped account to the caller as an activity result.
 */
package com.allalix.yuejuan.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.allalix.common.base.BaseActivity
import com.allalix.yuejuan.login.utils.TestAccountUtil

/** The saved test accounts ("isReleaseTest": the release ones); a tap returns it as "curAccount". */
class TestAccountActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accounts = TestAccountUtil.getAccounts(intent.getBooleanExtra("isReleaseTest", false))
        val list = ListView(this)
        // Each row shows the account and its description, in the same order as accounts, so a
        // tapped position indexes accounts directly.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, accounts.map { "${it.account}  ${it.desc}" })
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("curAccount", accounts[position]))
            finish()
        }
        setContentView(list)
    }
}
