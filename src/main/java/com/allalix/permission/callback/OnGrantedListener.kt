package com.allalix.permission.callback

/** Called once every requested permission is granted. */
fun interface OnGrantedListener {
    fun onGranted()
}
