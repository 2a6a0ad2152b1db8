/*
 * Holds an attachment's id, path and file name, where the file name comes from the JSON key
 * file_file_name. It is Parcelable so it can be passed between Android components.
 */
package ru.talrilix.school.data.model.network

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Attachment(
    @Json(name = "id") val id: Int,
    @Json(name = "path") val path: String,
    @Json(name = "file_file_name") val fileName: String
) : Parcelable
