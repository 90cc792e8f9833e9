package com.allalix.hfs.repositories.teacher.entities

/** A user action reported to the server. */
data class ActionReq(val type: String, val action: String, val deviceId: String)
