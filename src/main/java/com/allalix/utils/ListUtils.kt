/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package com.allalix.utils

object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
