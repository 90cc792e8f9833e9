package com.allalix.teacher.utils

/** Whether the dashboard offers scanning a web page's QR code to log in there. */
object ScanMethodUtil {
    var isSwitch = true
}
