/*
 * Describes one journal group (subject, group, optional class and meta-group data) and carries it
 * between Android components through a hand-written Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a matched pair: both walk the fields in the same fixed order, and
 * the reader gets no field names, so any change must be made identically in both. Nullable scalars
 * and lists are written with a presence flag, lists also with a length prefix, and educationType
 * is stored by its enum name.
 */
package ru.talrilix.school.data.model.ui.journal_class

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.diary.EducationType

@Keep
data class JournalGroupUIModel(
    val number: Int,
    val subjectId: Int,
    val groupId: Int,
    val name: String,
    val classUnitId: Int?,
    val classLevelId: Int?,
    val attestationPeriodsScheduleId: Int?,
    val isMetaGroup: Boolean? = null,
    val subGroupIds: List<Int>? = null,
    val metaGroupClassLevelIds: List<Int>? = null,
    val studentIds: List<Int>? = null,
    var educationType: EducationType = EducationType.GENERAL
) : Identifiable, Parcelable {
    /**
     * id combines subjectId and groupId, so two groups with the same subject but different groupId
     * have distinct ids.
     */
    override val id: String
        get() = "${subjectId}_$groupId"

    /**
     * Returning 0 declares that the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by a presence flag (1 or 0)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(number)
        parcel.writeInt(subjectId)
        parcel.writeInt(groupId)
        parcel.writeString(name)
        if (classUnitId != null) {
            parcel.writeInt(1)
            parcel.writeInt(classUnitId)
        } else {
            parcel.writeInt(0)
        }
        if (classLevelId != null) {
            parcel.writeInt(1)
            parcel.writeInt(classLevelId)
        } else {
            parcel.writeInt(0)
        }
        if (attestationPeriodsScheduleId != null) {
            parcel.writeInt(1)
            parcel.writeInt(attestationPeriodsScheduleId)
        } else {
            parcel.writeInt(0)
        }
        // A non-null false writes 1 then 0 and reads back as false, while null writes only the
        // single 0, so the two stay distinct.
        if (isMetaGroup != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isMetaGroup) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (subGroupIds != null) {
            parcel.writeInt(1)
            // The size is written before the elements so the reader knows how many to take:
            // listOf(4, 7) writes 1, 2, 4, 7, and an empty list writes 1, 0 and reads back as
            // empty, not null.
            parcel.writeInt(subGroupIds.size)
            for (value in subGroupIds) {
                parcel.writeInt(value)
            }
        } else {
            parcel.writeInt(0)
        }
        if (metaGroupClassLevelIds != null) {
            parcel.writeInt(1)
            parcel.writeInt(metaGroupClassLevelIds.size)
            for (value in metaGroupClassLevelIds) {
                parcel.writeInt(value)
            }
        } else {
            parcel.writeInt(0)
        }
        if (studentIds != null) {
            parcel.writeInt(1)
            parcel.writeInt(studentIds.size)
            for (value in studentIds) {
                parcel.writeInt(value)
            }
        } else {
            parcel.writeInt(0)
        }
        // valueOf on read throws if the stored name matches no EducationType constant.
        parcel.writeString(educationType.name)
    }

    /**
     * Android finds the creator through a static field called CREATOR, which naming the companion
     * object supplies.
     */
    companion object CREATOR : Parcelable.Creator<JournalGroupUIModel> {
        override fun createFromParcel(parcel: Parcel): JournalGroupUIModel {
            // Kotlin evaluates these arguments in the order written, so the reads follow
            // writeToParcel exactly; reordering either side shifts every later field.
            return JournalGroupUIModel(
                number = parcel.readInt(),
                subjectId = parcel.readInt(),
                groupId = parcel.readInt(),
                name = parcel.readString()!!,
                classUnitId = if (parcel.readInt() != 0) parcel.readInt() else null,
                classLevelId = if (parcel.readInt() != 0) parcel.readInt() else null,
                attestationPeriodsScheduleId = if (parcel.readInt() != 0) parcel.readInt() else null,
                isMetaGroup = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                subGroupIds = if (parcel.readInt() != 0) MutableList(parcel.readInt()) { parcel.readInt() } else null,
                metaGroupClassLevelIds = if (parcel.readInt() != 0) MutableList(parcel.readInt()) { parcel.readInt() } else null,
                studentIds = if (parcel.readInt() != 0) MutableList(parcel.readInt()) { parcel.readInt() } else null,
                educationType = EducationType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<JournalGroupUIModel?> {
            return arrayOfNulls(size)
        }
    }
}
