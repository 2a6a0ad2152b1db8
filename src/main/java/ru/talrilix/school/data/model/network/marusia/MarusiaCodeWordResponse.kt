/*
 * Carries a code-word response: identifier, type, the word, a creation timestamp and minutes
 * remaining. It is built from JSON and passed between Android components as a Parcelable. The
 * three strings go into the Parcel directly. The Long and the Int are each preceded by a 0/1
 * presence flag. No property has a default, so every argument must be supplied.
 */
package ru.talrilix.school.data.model.network.marusia

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarusiaCodeWordResponse(
    @Json(name = "guid") val guid: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "word") val word: String?,
    @Json(name = "created_at") val createdAt: Long?,
    @Json(name = "remain_min") val remainMin: Int?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarusiaCodeWordResponse> = object : Parcelable.Creator<MarusiaCodeWordResponse> {
            // The strings are read first, then the flag-guarded Long, then the flag-guarded Int,
            // exactly mirroring writeToParcel.
            override fun createFromParcel(parcel: Parcel): MarusiaCodeWordResponse = MarusiaCodeWordResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )

            override fun newArray(size: Int): Array<MarusiaCodeWordResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, a null createdAt with remainMin 5 writes the three strings, then 0, 1, 5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(guid)
        writeString(type)
        writeString(word)
        val createdAt = createdAt
        if (createdAt != null) {
            writeInt(1)
            writeLong(createdAt)
        } else writeInt(0)
        val remainMin = remainMin
        if (remainMin != null) {
            writeInt(1)
            writeInt(remainMin)
        } else writeInt(0)
    }
}
