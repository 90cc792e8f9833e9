package com.zalnenia.checkupdate.eventBus

/** An update event on EventBus: code 99 is the storage permission's answer, in data. */
class CommonEvent<T> {
    var code = 0
    var success = false
    var data: T? = null
}
