/*
 * Holds one subject's average marks, filled from JSON by Moshi and passed between Android
 * components as a Parcelable. Every property defaults to null, so a JSON object missing any key
 * still builds. writeToParcel and createFromParcel share one fixed layout. Each nullable Int or
 * list is preceded by a 0/1 presence flag, and each list also carries its size before its
 * elements. Both methods must change together, because a reader that falls one int out of step
 * misreads every later field.
 */
package ru.talrilix.school.data.model.network.marks.average

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class AverageMarkSubject(
    @Json(name = "subject_id") val subjectId: Int? = null,
    @Json(name = "subject_name") val subjectName: String? = null,
    @Json(name = "periods") val periods: List<AverageMarkPeriod>? = null,
    @Json(name = "year_avg") val yearAvg: List<AverageMark>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AverageMarkSubject> = object : Parcelable.Creator<AverageMarkSubject> {
            // Arguments are evaluated in declaration order, which is what keeps the reads in the
            // same sequence as writeToParcel. A flag of 0 yields null and consumes nothing more.
            override fun createFromParcel(parcel: Parcel): AverageMarkSubject = AverageMarkSubject(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val periodsSize = parcel.readInt()
                    ArrayList<AverageMarkPeriod>(periodsSize).apply {
                        repeat(periodsSize) {
                            // Each element is rebuilt with readValue, which needs the element
                            // class's loader to find its Parcelable creator.
                            add(parcel.readValue(AverageMarkPeriod::class.java.classLoader) as AverageMarkPeriod)
                        }
                    }
                } else null,
                if (parcel.readInt() == 0) null else {
                    val yearAvgSize = parcel.readInt()
                    ArrayList<AverageMark>(yearAvgSize).apply {
                        repeat(yearAvgSize) {
                            add(parcel.readValue(AverageMark::class.java.classLoader) as AverageMark)
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<AverageMarkSubject?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the wire format. For example, subjectId 7 with null lists writes 1,
     * 7, the name string, 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        val subjectId = subjectId
        if (subjectId != null) {
            writeInt(1)
            writeInt(subjectId)
        } else writeInt(0)
        writeString(subjectName)
        val periods = periods
        if (periods != null) {
            writeInt(1)
            writeInt(periods.size)
            // A two-element list writes the flag 1, the size 2, then two values.
            periods.forEach(::writeValue)
        } else writeInt(0)
        val yearAvg = yearAvg
        if (yearAvg != null) {
            writeInt(1)
            writeInt(yearAvg.size)
            yearAvg.forEach(::writeValue)
        } else writeInt(0)
    }
}
