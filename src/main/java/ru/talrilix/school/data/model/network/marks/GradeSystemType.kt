/*
 * Holds one grade system's id, optional nmax, name and type. It can be passed between Android
 * components as a Parcelable whose write and read orders mirror each other.
 */
package ru.talrilix.school.data.model.network.marks

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GradeSystemType(
    @Json(name = "id") val id: Int,
    @Json(name = "nmax") val nmax: Double?,
    @Json(name = "name") val name: String?,
    @Json(name = "type") val type: String?,
) : Parcelable {
    override fun writeToParcel(_dest: Parcel, flags: Int) {
        _dest.writeInt(id)
        // nmax is prefixed with an int flag, 1 when present and 0 when null, so the reader knows
        // whether a double follows. Creator must read the fields in exactly this order.
        if (nmax != null) {
            _dest.writeInt(1)
            _dest.writeDouble(nmax)
        } else {
            _dest.writeInt(0)
        }
        _dest.writeString(name)
        _dest.writeString(type)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = Creator()

        const val FIVE = "five"

        /**
         * Counts the digits of the whole part after truncation: 10.0 becomes "10", length 2, and
         * 99.9 becomes 99, length 2.
         */
        fun getMaxLength(maxValue: Double?): Int =
            maxValue?.toInt().toString().length
    }

    class Creator : Parcelable.Creator<GradeSystemType> {
        override fun createFromParcel(_source: Parcel): GradeSystemType {
            // Any nonzero flag reads the double; a zero leaves nmax null and reads nothing more
            // for it.
            return GradeSystemType(
                id = _source.readInt(),
                nmax = _source.readInt().takeIf { it != 0 }?.let { _source.readDouble() },
                name = _source.readString(),
                type = _source.readString(),
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<GradeSystemType?>(size)
    }
}
