package com.allalix.hfs.repositories.yuejuan.entities

/** The server answers a passed image captcha with no data. */
class ImageVerifyResult
