/*
 * Groups average marks under one period id and name; its Moshi adapter fills it from JSON, and it
 * can be passed between Android components as a Parcelable. The parcel layout is a flagged
 * nullable int, then the name string, then a flagged list whose elements are written one by one.
 * Creator reads the same layout back in the same order.
 */
package ru.talrilix.school.data.model.network.marks.average

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AverageMarkPeriod(
    @Json(name = "period_id") val periodId: Int? = null,
    @Json(name = "period_name") val periodName: String? = null,
    @Json(name = "marks") val marks: List<AverageMark>? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (periodId != null) {
            parcel.writeInt(1)
            parcel.writeInt(periodId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(periodName)
        // An empty list writes flag 1 and size 0, so it comes back as an empty list rather than as
        // null.
        if (marks != null) {
            // Presence flag, then the size, then each element
            parcel.writeInt(1)
            parcel.writeInt(marks.size)
            val iterator = marks.iterator()
            while (iterator.hasNext()) {
                // writeValue records type information with each element, which is why readValue
                // needs a class loader that can find AverageMark when reading back.
                parcel.writeValue(iterator.next())
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<AverageMarkPeriod> {
        override fun createFromParcel(source: Parcel): AverageMarkPeriod {
            val periodId = if (source.readInt() != 0) source.readInt() else null
            val periodName = source.readString()
            var marks: ArrayList<AverageMark>? = null
            if (source.readInt() != 0) {
                var size = source.readInt()
                marks = ArrayList<AverageMark>(size)
                // The loop counts down from the size read above, so exactly that many elements are
                // read; a size of 0 gives an empty list.
                while (size != 0) {
                    marks.add(source.readValue(AverageMark::class.java.classLoader) as AverageMark)
                    size = size.dec()
                }
            }
            return AverageMarkPeriod(periodId, periodName, marks)
        }

        override fun newArray(size: Int): Array<AverageMarkPeriod?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AverageMarkPeriod> = Creator()
    }
}
