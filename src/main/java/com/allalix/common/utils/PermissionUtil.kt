package com.allalix.common.utils

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.allalix.permission.callback.OnGrantedListener

/**
 * Runtime permissions of an activity: granted already, the listener runs at once; otherwise they
 * are asked for through a headless fragment, and the listener runs when all are granted.
 */
class PermissionUtil private constructor(private val activity: FragmentActivity) {
    private var permissions = emptyArray<String>()

    fun request(permissions: Array<String>): PermissionUtil {
        this.permissions = permissions
        return this
    }

    fun onGranted(listener: OnGrantedListener) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            listener.onGranted()
            return
        }
        val fragment = RequestFragment()
        fragment.listener = listener
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission").commitNow()
        fragment.requestPermissions(permissions, 1)
    }

    /** Asks for the permissions and hears the answer, then leaves. */
    class RequestFragment : Fragment() {
        var listener: OnGrantedListener? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                listener?.onGranted()
            }
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    companion object {
        fun get(activity: FragmentActivity) = PermissionUtil(activity)
    }
}
