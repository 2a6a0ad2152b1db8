/*
 * Carries one academic year as mapped by Gson, keeping the begin and end dates as strings and
 * parsing them into LocalDate on each read of dateFormatBeginDate or dateFormatEndDate. Each parse
 * tries yyyy-MM-dd first, logs through Tags.e when that fails, and then retries with dd.MM.yyyy.
 * The class is Parcelable through the nested ParcelCreator, exposed as CREATOR, so writeToParcel
 * and createFromParcel must keep the same field order.
 */
package ru.talrilix.school.library.journal.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import ru.talrilix.school.library.api2.util.Tags
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AcademicYearDTO constructor(
    @field:SerializedName("id")
    val id: Long = -1,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("begin_date")
    val beginDate: String?,
    @field:SerializedName("end_date")
    val endDate: String?,
    @field:SerializedName("current_year")
    val currentYear: Boolean?
) : Serializable, Parcelable {
    /**
     * Parsed again on every access, with no caching, and null only when beginDate is null. For
     * example, "2023-09-01" parses directly, while "01.09.2023" is logged and then parsed by the
     * fallback.
     */
    val dateFormatBeginDate: LocalDate?
        get() = beginDate?.let {
            try {
                LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            } catch (e: DateTimeParseException) {
                Tags.e(
                    "Unexpected date format $it",
                    e,
                    AcademicYearDTO::class.java.simpleName
                )
                // A string that fits neither pattern makes this second parse throw
                // DateTimeParseException out of the getter.
                LocalDate.parse(it, DateTimeFormatter.ofPattern("dd.MM.yyyy"))
            }
        }

    /**
     * Uses the same two-pattern parse as dateFormatBeginDate, applied to endDate.
     */
    val dateFormatEndDate: LocalDate?
        get() = endDate?.let {
            try {
                LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            } catch (e: DateTimeParseException) {
                Tags.e(
                    "Unexpected date format $it",
                    e,
                    AcademicYearDTO::class.java.simpleName
                )
                LocalDate.parse(it, DateTimeFormatter.ofPattern("dd.MM.yyyy"))
            }
        }


    override fun describeContents(): Int = 0

    /**
     * Writes id, name, beginDate and endDate, then currentYear, and createFromParcel reads them
     * back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(beginDate)
        dest.writeString(endDate)
        // Presence flag, followed by the value only when present
        if (currentYear != null) {
            dest.writeInt(1)
            dest.writeInt(if (currentYear) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    class ParcelCreator : Parcelable.Creator<AcademicYearDTO?> {
        override fun createFromParcel(source: Parcel): AcademicYearDTO? {
            // Reads the presence int first and, only when it is nonzero, a second int for the
            // value, so 1,1 gives true, 1,0 gives false and a lone 0 gives null.
            return AcademicYearDTO(
                id =  source.readLong(),
                name =  source.readString(),
                beginDate =  source.readString(),
                endDate =  source.readString(),
                currentYear = if  (source.readInt() != 0) source.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<AcademicYearDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AcademicYearDTO?> = ParcelCreator()
    }
}
