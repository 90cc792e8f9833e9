/*
 * Three upload stages whose Gson names are the same digits as value, so JSON "2" reads as
 * UPLOAD_PROCESS.
 */
package com.allalix.hfs.repositories.teacher.entities

import com.google.gson.annotations.SerializedName

enum class OriginStatusEnumType(val value: Int) {

    @SerializedName("1")
    UPLOAD_TODO(1),

    @SerializedName("2")
    UPLOAD_PROCESS(2),

    @SerializedName("3")
    UPLOAD_SUCCESS(3);


}
