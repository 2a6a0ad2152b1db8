/*
 * Carries one homework record from the network JSON and passes it between Android components as a
 * Parcelable. writeToParcel flattens the fields in declaration order, and CREATOR.createFromParcel
 * reads them back in exactly that order, so the two must change together. Nested entries and the
 * subject write themselves through their own writeToParcel. Entries are read back through
 * AeHomeworkEntry.CREATOR and the subject through the parcelize creator lookup.
 */
package ru.talrilix.school.data.model.network.homework

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AeHomework(
    @Json(name = "ae_group_id")
    val aeGroupId: Int?,
    @Json(name = "ae_homework_entries")
    val aeHomeworkEntries: List<AeHomeworkEntry>?,
    @Json(name = "ae_homework_entries_attributes")
    val aeHomeworkEntriesAttributes: List<AeHomeworkEntry>?,
    @Json(name = "ae_schedule_item_id")
    val aeScheduleItemId: Int?,
    @Json(name = "ae_subject")
    val aeSubject: AeSubject?,
    @Json(name = "ae_subject_id")
    val aeSubjectId: Int?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "date_assigned_on")
    val dateAssignedOn: String?,
    @Json(name = "date_prepared_for")
    val datePreparedFor: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "deleted_by")
    val deletedBy: String?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "is_required")
    val isRequired: Boolean?,
    @Json(name = "mark_required")
    val markRequired: Boolean?,
    @Json(name = "teacher_id")
    val teacherId: Int?,
    @Json(name = "updated_at")
    val updatedAt: String?
): Parcelable {
    /**
     * Reports no special contents, such as file descriptors, for this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable numbers, booleans, lists and the subject are preceded by a 1/0 presence flag.
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        if (aeGroupId != null) {
            dest.writeInt(1)
            dest.writeInt(aeGroupId!!)
        } else {
            dest.writeInt(0)
        }
        // A non-null list is written as flag 1, then its size, then each entry in turn. An empty
        // list gives 1 then 0 and reads back as an empty list rather than null.
        if (aeHomeworkEntries != null) {
            dest.writeInt(1)
            dest.writeInt(aeHomeworkEntries.size)
            for (x in aeHomeworkEntries) {
                x.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (aeHomeworkEntriesAttributes != null) {
            dest.writeInt(1)
            dest.writeInt(aeHomeworkEntriesAttributes.size)
            for (x in aeHomeworkEntriesAttributes) {
                x.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (aeScheduleItemId != null) {
            dest.writeInt(1)
            dest.writeInt(aeScheduleItemId!!)
        } else {
            dest.writeInt(0)
        }
        // The subject's own writeToParcel decides how many values follow the flag, and its creator
        // must consume exactly those values.
        if (aeSubject != null) {
            dest.writeInt(1)
            aeSubject!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (aeSubjectId != null) {
            dest.writeInt(1)
            dest.writeInt(aeSubjectId!!)
        } else {
            dest.writeInt(0)
        }
        // Strings need no flag because Parcel.writeString records null itself and readString
        // returns it as null.
        dest.writeString(createdAt)
        dest.writeString(dateAssignedOn)
        dest.writeString(datePreparedFor)
        dest.writeString(deletedAt)
        dest.writeString(deletedBy)
        if (id != null) {
            dest.writeInt(1)
            dest.writeInt(id!!)
        } else {
            dest.writeInt(0)
        }
        // A Boolean takes two ints: false writes 1 then 0, true writes 1 then 1, and null writes
        // only 0.
        if (isRequired != null) {
            dest.writeInt(1)
            dest.writeInt(if (isRequired == true) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (markRequired != null) {
            dest.writeInt(1)
            dest.writeInt(if (markRequired == true) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (teacherId != null) {
            dest.writeInt(1)
            dest.writeInt(teacherId!!)
        } else {
            dest.writeInt(0)
        }
        // updatedAt is written last and must also stay the last value read in createFromParcel.
        dest.writeString(updatedAt)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AeHomework?> = object : Parcelable.Creator<AeHomework?> {
            override fun createFromParcel(source: Parcel): AeHomework {
                // Each read mirrors a write. A 0 flag means the value int was never written, so
                // the second readInt is skipped.
                val _aeGroupId: Int? = if (source.readInt() == 0) null else source.readInt()
                val _aeHomeworkEntries: ArrayList<AeHomeworkEntry>?
                if (source.readInt() == 0) {
                    _aeHomeworkEntries = null
                } else {
                    // The size written before the entries sets how many entry records are read.
                    // ArrayList(_size) only presizes the capacity.
                    val _size = source.readInt()
                    _aeHomeworkEntries = ArrayList(_size)
                    for (_i in 0 until _size) {
                        // If AeHomeworkEntry's writer and its creator disagree, every field read
                        // after this list is misaligned.
                        _aeHomeworkEntries.add(AeHomeworkEntry.CREATOR!!.createFromParcel(source) as AeHomeworkEntry)
                    }
                }
                val _aeHomeworkEntriesAttributes: ArrayList<AeHomeworkEntry>?
                if (source.readInt() == 0) {
                    _aeHomeworkEntriesAttributes = null
                } else {
                    val _size = source.readInt()
                    _aeHomeworkEntriesAttributes = ArrayList(_size)
                    for (_i in 0 until _size) {
                        _aeHomeworkEntriesAttributes.add(AeHomeworkEntry.CREATOR!!.createFromParcel(source) as AeHomeworkEntry)
                    }
                }
                val _aeScheduleItemId: Int? = if (source.readInt() == 0) null else source.readInt()
                // parcelableCreator finds AeSubject's static CREATOR, which reads the subject's
                // fields from the current parcel position.
                val _aeSubject: AeSubject? = if (source.readInt() == 0) null else parcelableCreator<AeSubject>().createFromParcel(source)
                val _aeSubjectId: Int? = if (source.readInt() == 0) null else source.readInt()
                val _createdAt: String? = source.readString()
                val _dateAssignedOn: String? = source.readString()
                val _datePreparedFor: String? = source.readString()
                val _deletedAt: String? = source.readString()
                val _deletedBy: String? = source.readString()
                val _id: Int? = if (source.readInt() == 0) null else source.readInt()
                val _isRequired: Boolean?
                _isRequired = if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt() != 0
                }
                val _markRequired: Boolean?
                _markRequired = if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt() != 0
                }
                val _teacherId: Int? = if (source.readInt() == 0) null else source.readInt()
                val _updatedAt: String? = source.readString()
                // Named arguments keep each value bound to its property even if the constructor
                // order changes. Only the order of the reads above has to follow writeToParcel.
                return AeHomework(
                    aeGroupId = _aeGroupId,
                    aeHomeworkEntries = _aeHomeworkEntries,
                    aeHomeworkEntriesAttributes = _aeHomeworkEntriesAttributes,
                    aeScheduleItemId = _aeScheduleItemId,
                    aeSubject = _aeSubject,
                    aeSubjectId = _aeSubjectId,
                    createdAt = _createdAt,
                    dateAssignedOn = _dateAssignedOn,
                    datePreparedFor = _datePreparedFor,
                    deletedAt = _deletedAt,
                    deletedBy = _deletedBy,
                    id = _id,
                    isRequired = _isRequired,
                    markRequired = _markRequired,
                    teacherId = _teacherId,
                    updatedAt = _updatedAt
                )
            }
            // Parcel uses this to allocate typed arrays. Every slot starts null, which is why the
            // creator is typed with AeHomework?.
            override fun newArray(size: Int): Array<AeHomework?> {
                return arrayOfNulls(size)
            }
        }
    }
}
