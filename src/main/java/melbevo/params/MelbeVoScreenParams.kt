/*
 * Carries a screen's arguments across a Parcel: the group, year, period list, class unit, subject,
 * current period and school names. writeToParcel and the nested creator must stay in step field by
 * field, because the Parcel stores no names, only a sequence of values that is read back in the
 * same order. Object fields go through Java serialization, and the period list is written as a
 * count followed by each item.
 */
package melbevo.params

import android.os.Parcel
import android.os.Parcelable

import app.attestation.model.PeriodItem

import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

data class MelbeVoScreenParams(
        val group: GroupDTO,
        val yearId: Long,
        val periodItems: ArrayList<PeriodItem>,
        val classUnit: ClassUnitDTO,
        val subjectName: String?,
        val subjectId: Int,
        val currentPeriodItem: PeriodItem?,
        val schoolName: String?,
        val schoolShortName: String?
) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MelbeVoScreenParams> = MelbeVoScreenParamsCreator()
    }

    /**
     * Builds an empty instance with zero ids, an empty period list and null optional fields.
     */
    constructor() : this(
            GroupDTO(0),
            0, ArrayList(),
            ClassUnitDTO(),
            null,
            0,
            null,
            null,
            null
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(group)
        dest.writeLong(yearId)
        // The size goes first so the reader knows how many items follow; an empty list stores only
        // the 0.
        dest.writeInt(periodItems.size)
        for (integer in periodItems) {
            dest.writeSerializable(integer)
        }
        dest.writeSerializable(classUnit)
        dest.writeString(subjectName)
        dest.writeInt(subjectId)
        dest.writeSerializable(currentPeriodItem)
        dest.writeString(schoolName)
        dest.writeString(schoolShortName)
    }

    override fun describeContents() = 0

    class MelbeVoScreenParamsCreator : Parcelable.Creator<MelbeVoScreenParams> {
        override fun createFromParcel(`in`: Parcel): MelbeVoScreenParams {
            val group = `in`.readSerializable() as GroupDTO
            val yearId = `in`.readLong()
            val periodItemsSize: Int = `in`.readInt()
            val periodItems = ArrayList<PeriodItem>(periodItemsSize)
            for (i in 0 until periodItemsSize) {
                periodItems.add(`in`.readSerializable() as PeriodItem)
            }

            val classUnit = `in`.readSerializable() as ClassUnitDTO
            val subjectName = `in`.readString()
            val subjectId = `in`.readInt()
            // The cast is to a nullable type because a null currentPeriodItem is written as null
            // and read back as null.
            val currentPeriodItem = `in`.readSerializable() as PeriodItem?
            val schoolName = `in`.readString()
            val schoolShortName = `in`.readString()
            return MelbeVoScreenParams(
                    group, yearId, periodItems, classUnit, subjectName, subjectId, currentPeriodItem, schoolName,
                    schoolShortName
            )
        }

        override fun newArray(size: Int): Array<MelbeVoScreenParams?> {
            return arrayOfNulls(size)
        }
    }
}
