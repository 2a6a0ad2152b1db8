/*
 * Book reference read from JSON by Gson and passed between Android components as a Parcelable. It
 * can also be built from a ParagraphDTO, taking the title and path directly and the id, version
 * and type from its bookParams.
 */
package ru.talrilix.school.library.homework.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BookEntryDto(@SerializedName("ebook_id") val eBookId: String?,
                        @SerializedName("name") val name: String?,
                        @SerializedName("version") val version: String?,
                        @SerializedName("path") val path: String?,
                        @SerializedName("type") val type: String?) : Parcelable {

    /**
     * If the paragraph has no bookParams, eBookId, version and type are all null.
     */
    constructor(paragraph: ParagraphDTO) : this(paragraph.bookParams?.eBookId,
            paragraph.title,
            paragraph.bookParams?.version,
            paragraph.path,
            paragraph.bookParams?.type)

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Write order must match the read order in createFromParcel: eBookId, name, version, path,
     * type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(eBookId)
        dest.writeString(name)
        dest.writeString(version)
        dest.writeString(path)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookEntryDto> {
            override fun createFromParcel(parcel: Parcel) = BookEntryDto(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): kotlin.Array<BookEntryDto?> = arrayOfNulls(size)
        }
    }
}
