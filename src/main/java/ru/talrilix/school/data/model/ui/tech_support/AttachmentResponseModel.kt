/*
 * Holds one attachment record read from the JSON keys id, path and file_file_name, plus an error
 * text that defaults to empty; it is parcelable.
 */
package ru.talrilix.school.data.model.ui.tech_support

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class AttachmentResponseModel(
    @Json(name = "id")
    val id: Int,
    @Json(name = "path")
    val path: String,
    @Json(name = "file_file_name")
    val fileFileName: String,
    var error: String = ""
) : Parcelable
