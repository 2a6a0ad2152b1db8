/*
 * Holds one homework entry parsed from JSON by Moshi's generated adapter and lets it pass between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel are hand-written
 * and must stay in lockstep. Each nullable scalar or list is prefixed with a 1/0 presence flag,
 * lists add a size before their items, and nested objects use their own Parcelable code.
 * Reordering or re-encoding a field on one side without the other shifts every later read.
 */
package ru.talrilix.school.data.model.network.homework

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

/**
 * Only attachmentIds is non-null without a default, so JSON that lacks it or has null there fails
 * to parse instead of giving null. studentIds falls back to an empty list only when the key is
 * absent.
 */
@JsonClass(generateAdapter = true)
data class EcHomeworkEntry(

        @Json(name = "id")
        val id: Int?,
        @Json(name = "created_at")
        val createdAt: String?,
        @Json(name = "updated_at")
        val updatedAt: String?,
        @Json(name = "deleted_at")
        val deletedAt: String?,
        @Json(name = "homework_id")
        val homeworkId: Int?,
        @Json(name = "description")
        val description: String?,
        @Json(name = "duration")
        val duration: Int?,
        @Json(name = "no_duration")
        val noDuration: Boolean?,
        @Json(name = "homework")
        val homework: EcHomework?,
        @Json(name = "attachments")
        val attachments: List<AttachmentResponseModel>?,
        @Json(name = "student_ids")
        val studentIds: List<Int>? = emptyList(),
        @Json(name = "attachment_ids")
        val attachmentIds: List<Int>,
        @Json(name = "long_term")
        val isLongTerm: Boolean?,
        @Json(name = "books")
        val books: String?,
        @Json(name = "tests")
        val tests: String?,
        @Json(name = "scripts")
        val scripts: String?,
        @Json(name = "homework_entry_comments")
        val homeworkEntryComments: List<HomeworkEntryComment>?

) : Parcelable {
    /**
     * Arguments are read in the exact order writeToParcel writes them. Each "readInt() != 0"
     * consumes a presence flag before the value is read. For example, a stored flag 1 then 0 for
     * noDuration yields false, while a lone 0 yields null and reads nothing more.
     */
    constructor(source: Parcel) : this(
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() != 0 else null,
            if (source.readInt() != 0) EcHomework.CREATOR.createFromParcel(source) else null,
            if (source.readInt() != 0) mutableListOf<AttachmentResponseModel>().apply { repeat(source.readInt()) { this.add(parcelableCreator<AttachmentResponseModel>().createFromParcel(source)) } } else null,
            if (source.readInt() != 0) mutableListOf<Int>().apply { repeat(source.readInt()) { this.add(source.readInt()) } } else null,
            mutableListOf<Int>().apply { repeat(source.readInt()) { this.add(source.readInt()) } },
            if (source.readInt() != 0) source.readInt() != 0 else null,
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) mutableListOf<HomeworkEntryComment>().apply { repeat(source.readInt()) { this.add(HomeworkEntryComment.CREATOR.createFromParcel(source)) } } else null
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * with(dest) sends every writeInt and writeString to the parcel. The order below is the read
     * order the Parcel constructor depends on.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // For example, id = 5 writes 1 then 5. A null id writes only 0, so the reader must skip
        // reading a value.
        if (id != null) {
            writeInt(1)
            writeInt(id)
        } else {
            writeInt(0)
        }
        writeString(createdAt)
        writeString(updatedAt)
        writeString(deletedAt)
        if (homeworkId != null) {
            writeInt(1)
            writeInt(homeworkId)
        } else {
            writeInt(0)
        }
        writeString(description)
        if (duration != null) {
            writeInt(1)
            writeInt(duration)
        } else {
            writeInt(0)
        }
        if (noDuration != null) {
            writeInt(1)
            // Booleans go as an int after the flag, so true is written as 1, 1 and null as a
            // single 0.
            writeInt(if (noDuration) 1 else 0)
        } else {
            writeInt(0)
        }
        if (homework != null) {
            writeInt(1)
            // The nested homework writes itself inline with flags 0 and is read back through
            // EcHomework.CREATOR.
            homework.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        if (attachments != null) {
            writeInt(1)
            // The size precedes the items so the reader knows how many to read. An empty list
            // writes 1, 0 and reads back as an empty list, not null.
            writeInt(attachments.size)
            attachments.forEach { it.writeToParcel(this, 0) }
        } else {
            writeInt(0)
        }
        if (studentIds != null) {
            writeInt(1)
            writeInt(studentIds.size)
            studentIds.forEach { writeInt(it) }
        } else {
            writeInt(0)
        }
        // attachmentIds has no presence flag because it cannot be null. An empty list writes just
        // a size of 0.
        writeInt(attachmentIds.size)
        attachmentIds.forEach { writeInt(it) }
        if (isLongTerm != null) {
            writeInt(1)
            writeInt(if (isLongTerm) 1 else 0)
        } else {
            writeInt(0)
        }
        writeString(books)
        writeString(tests)
        writeString(scripts)
        if (homeworkEntryComments != null) {
            writeInt(1)
            writeInt(homeworkEntryComments.size)
            homeworkEntryComments.forEach { it.writeToParcel(this, 0) }
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EcHomeworkEntry> = object : Parcelable.Creator<EcHomeworkEntry> {
            override fun createFromParcel(source: Parcel): EcHomeworkEntry = EcHomeworkEntry(source)
            override fun newArray(size: Int): Array<EcHomeworkEntry?> = arrayOfNulls(size)
        }
    }
}
