/*
 * Holds one homework entry decoded from JSON by a Moshi-generated adapter, and makes it Parcelable
 * by hand. writeToParcel writes the fields in declaration order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. A Parcel carries no
 * field names, so the write and read sequences must stay in lockstep; one extra or missing int
 * shifts every later read. Nested homework, comment, student-homework and attachment objects are
 * written by their own writeToParcel and rebuilt by their own creators.
 */
package ru.talrilix.school.data.model.network.homework

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.data.model.network.Attachment
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable, so a JSON null is kept as null, and the parcel code has to record
 * presence for each value.
 */
@JsonClass(generateAdapter = true)
data class AeHomeworkEntry(

    @Json(name = "ae_homework")
    val aeHomework: AeHomework?,
    @Json(name = "ae_homework_entry_comments")
    var aeHomeworkEntryComments: List<AeHomeworkEntryComment>?,
    @Json(name = "ae_homework_id")
    val aeHomeworkId: Int?,
    @Json(name = "ae_student_homeworks")
    val aeStudentHomeworks: List<AeStudentHomework>?,
    @Json(name = "attachment_ids")
    var attachmentIds: List<Int>?,
    @Json(name = "attachments")
    val attachments: List<Attachment>?,
    @Json(name = "books")
    val books: String?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "duration")
    val duration: Int?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "is_long_term")
    val isLongTerm: Boolean?,
    @Json(name = "no_duration")
    val noDuration: Boolean?,
    @Json(name = "scripts")
    val scripts: Boolean?,
    @Json(name = "student_ids")
    val studentIds: List<Int>?,
    @Json(name = "tests")
    val tests: String?,
    @Json(name = "update_comment")
    val updateComment: String?,
    @Json(name = "updated_at")
    val updatedAt: String?
) : Parcelable {
    // Every nullable non-string value is preceded by a presence flag (1 or 0); lists then carry their size.
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) AeHomework.CREATOR.createFromParcel(parcel) as AeHomework else null,
        if (parcel.readInt() != 0) MutableList(parcel.readInt()) {
            // The comment list is rebuilt with the count written before it, one element per
            // creator call, in the order the elements were written.
            parcelableCreator<AeHomeworkEntryComment>().createFromParcel(parcel) as AeHomeworkEntryComment
        } else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) MutableList(parcel.readInt()) {
            parcelableCreator<AeStudentHomework>().createFromParcel(parcel) as AeStudentHomework
        } else null,
        if (parcel.readInt() != 0) MutableList(parcel.readInt()) { parcel.readInt() } else null,
        if (parcel.readInt() != 0) MutableList(parcel.readInt()) {
            parcelableCreator<Attachment>().createFromParcel(parcel) as Attachment
        } else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) MutableList(parcel.readInt()) { parcel.readInt() } else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Each step here must match, in position and type, the argument at the same place in the
     * private constructor. Adding, removing or reordering a property means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A present object is marked with 1 and then written inline with its own writeToParcel. A
        // null object is marked with 0 and nothing follows, which is the pattern the constructor's
        // readInt checks expect.
        aeHomework?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        aeHomeworkEntryComments?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        aeHomeworkId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        aeStudentHomeworks?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        // For example, attachmentIds [5, 9] is written as 1, 2, 5, 9, and null is written as 0. An
        // empty list is written as 1, 0 and reads back as an empty list, not as null.
        attachmentIds?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { parcel.writeInt(it) }
        } ?: parcel.writeInt(0)
        attachments?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        // writeString records null itself, so the string fields need no presence flag, and the
        // constructor reads them with a plain readString.
        parcel.writeString(books)
        parcel.writeString(createdAt)
        parcel.writeString(deletedAt)
        parcel.writeString(description)
        duration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // A Boolean takes two ints: true becomes 1, 1, false becomes 1, 0, and null becomes a
        // single 0.
        isLongTerm?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        noDuration?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        scripts?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        studentIds?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { parcel.writeInt(it) }
        } ?: parcel.writeInt(0)
        parcel.writeString(tests)
        parcel.writeString(updateComment)
        parcel.writeString(updatedAt)
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AeHomeworkEntry> {
            override fun createFromParcel(parcel: Parcel): AeHomeworkEntry {
                return AeHomeworkEntry(parcel)
            }

            // Returns an array of the requested size with every slot null, to be filled by the
            // caller.
            override fun newArray(size: Int): Array<AeHomeworkEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
