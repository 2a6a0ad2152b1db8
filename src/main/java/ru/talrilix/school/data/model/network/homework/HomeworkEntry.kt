/*
 * Holds one homework entry whose fields Moshi's generated adapter maps from the JSON keys named in
 * the annotations, and lets Android pass it between components through a Parcel. writeToParcel
 * writes the fields in declaration order and the Parcel constructor reads them back in that same
 * order, so the two must always change together. Nullable numbers, booleans, lists and the nested
 * Homework get a leading presence int, while strings rely on Parcel's own null handling for
 * writeString and readString. Nested attachments, the Homework and the comments write themselves
 * into the same Parcel and are rebuilt through their creators.
 */
package ru.talrilix.school.data.model.network.homework

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

@JsonClass(generateAdapter = true)
data class HomeworkEntry(@Json(name = "id") val id: Int?,
                         @Json(name = "atomic_objects") val atomicObjects: String?,
                         @Json(name = "attachment_ids") val attachmentIds: List<Int>?,
                         @Json(name = "attachments") val attachments: List<AttachmentResponseModel>?,
                         @Json(name = "books") val books: String?,
                         @Json(name = "created_at") val createdAt: String?,
                         @Json(name = "description") val description: String?,
                         @Json(name = "duration") val duration: Int?,
                         @Json(name = "game_apps") val gameApps: String?,
                         @Json(name = "homework") val homework: Homework?,
                         @Json(name = "homework_entry_comments") var homeworkEntryComments: List<HomeworkEntryComment>?,
                         @Json(name = "homework_id") val homeworkId: Int?,
                         @Json(name = "is_long_term") val isLongTerm: Boolean?,
                         @Json(name = "no_duration") val noDuration: Boolean?,
                         @Json(name = "scripts") val scripts: String?,
                         @Json(name = "student_ids") val studentIds: List<Int>? = listOf(),
                         @Json(name = "tests") val tests: String?) : Parcelable {

    // Every nullable value is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) List(parcel.readInt()) { parcel.readInt() } else null,
            if (parcel.readInt() != 0) List(parcel.readInt()) {
                // Each attachment is rebuilt with the creator that kotlinx.parcelize provides for
                // AttachmentResponseModel, reading what that attachment's own writeToParcel wrote.
                parcelableCreator<AttachmentResponseModel>().createFromParcel(parcel) as AttachmentResponseModel
            } else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) Homework.CREATOR.createFromParcel(parcel) as Homework else null,
            if (parcel.readInt() != 0) List(parcel.readInt()) {
                // The comments are read only after their presence flag and element count, through
                // HomeworkEntryComment.CREATOR.
                HomeworkEntryComment.CREATOR.createFromParcel(parcel) as HomeworkEntryComment
            } else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            if (parcel.readInt() != 0) List(parcel.readInt()) { parcel.readInt() } else null,
            parcel.readString())

    /**
     * Any added, removed or reordered write here must be mirrored in the Parcel constructor, or
     * every later field is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(atomicObjects)
        // A list is written as a flag, a size, then its items: [5, 9] writes 1, 2, 5, 9, an empty
        // list writes 1, 0, and null writes a single 0.
        if (attachmentIds != null) {
            parcel.writeInt(1)
            parcel.writeInt(attachmentIds.size)
            for (attachmentId in attachmentIds) {
                parcel.writeInt(attachmentId)
            }
        } else {
            parcel.writeInt(0)
        }
        if (attachments != null) {
            parcel.writeInt(1)
            parcel.writeInt(attachments.size)
            for (attachment in attachments) {
                // Nested objects get flags 0 and write straight into this Parcel, with no length
                // prefix of their own.
                attachment.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(books)
        parcel.writeString(createdAt)
        parcel.writeString(description)
        if (duration != null) {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(gameApps)
        if (homework != null) {
            parcel.writeInt(1)
            homework.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // homeworkEntryComments is a var, so Kotlin cannot smart-cast it after the null check; the
        // local val makes the non-null branch compile.
        val comments = homeworkEntryComments
        if (comments != null) {
            parcel.writeInt(1)
            parcel.writeInt(comments.size)
            for (comment in comments) {
                comment.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (homeworkId != null) {
            parcel.writeInt(1)
            parcel.writeInt(homeworkId)
        } else {
            parcel.writeInt(0)
        }
        // A Boolean? takes one or two ints: null writes 0, true writes 1, 1, and false writes 1,
        // 0.
        if (isLongTerm != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isLongTerm) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (noDuration != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (noDuration) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(scripts)
        // The listOf() default applies only when the primary constructor gets no value; the Parcel
        // constructor always passes one, so a null studentIds stays null after a round trip.
        if (studentIds != null) {
            parcel.writeInt(1)
            parcel.writeInt(studentIds.size)
            for (studentId in studentIds) {
                parcel.writeInt(studentId)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(tests)
    }

    /**
     * Returning 0 declares no file descriptors inside the parcelled data.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeworkEntry> {
            override fun createFromParcel(parcel: Parcel): HomeworkEntry {
                return HomeworkEntry(parcel)
            }

            override fun newArray(size: Int): Array<HomeworkEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
