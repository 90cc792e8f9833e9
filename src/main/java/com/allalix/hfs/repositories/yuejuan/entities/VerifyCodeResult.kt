package com.allalix.hfs.repositories.yuejuan.entities

/** The server answers a sent SMS code with no data. */
class VerifyCodeResult
