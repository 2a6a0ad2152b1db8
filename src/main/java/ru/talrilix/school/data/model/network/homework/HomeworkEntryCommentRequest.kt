/*
 * Carries a comment on a homework entry, with its nested HomeworkEntryRequest, both as JSON
 * through Moshi and as an Android Parcel. writeToParcel and createFromParcel must handle the
 * fields in the same order: three nullable ints, then two strings, then the nested request, which
 * writes itself into the same parcel.
 */
package ru.talrilix.school.data.model.network.homework

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeworkEntryCommentRequest(
        @Json(name = "id")
        val id: Int? = null,
        @Json(name = "user_id")
        val userId: Int? = null,
        @Json(name = "homework_entry_id")
        val homeworkEntryId: Int? = null,
        @Json(name = "comment")
        val comment: String? = null,
        @Json(name = "teacher_name")
        val teacherName: String? = null,
        @Json(name = "homework_entry")
        val homeworkEntryRequest: HomeworkEntryRequest
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: id 5, userId null and homeworkEntryId 7 write the ints 1, 5, 0, 1, 7 before the two
     * strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable int is written as a presence flag followed by the value
        if (id != null) {
            dest.writeInt(1)
            dest.writeInt(id)
        } else {
            dest.writeInt(0)
        }
        if (userId != null) {
            dest.writeInt(1)
            dest.writeInt(userId)
        } else {
            dest.writeInt(0)
        }
        if (homeworkEntryId != null) {
            dest.writeInt(1)
            dest.writeInt(homeworkEntryId)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(comment)
        dest.writeString(teacherName)
        homeworkEntryRequest.writeToParcel(dest, 0)
    }

    companion object CREATOR : Parcelable.Creator<HomeworkEntryCommentRequest> {
        override fun createFromParcel(parcel: Parcel): HomeworkEntryCommentRequest {
            return HomeworkEntryCommentRequest(
                    id = if (parcel.readInt() != 0) parcel.readInt() else null,
                    userId = if (parcel.readInt() != 0) parcel.readInt() else null,
                    homeworkEntryId = if (parcel.readInt() != 0) parcel.readInt() else null,
                    comment = parcel.readString(),
                    teacherName = parcel.readString(),
                    homeworkEntryRequest = parcelableCreator<HomeworkEntryRequest>().createFromParcel(parcel) as HomeworkEntryRequest
            )
        }

        override fun newArray(size: Int): Array<HomeworkEntryCommentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
