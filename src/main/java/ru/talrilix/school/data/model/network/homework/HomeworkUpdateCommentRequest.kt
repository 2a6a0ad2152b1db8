package ru.talrilix.school.data.model.network.homework

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeworkUpdateCommentRequest(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "user_id") val userId: Int? = null,
    @Json(name = "homework_entry_id") val homeworkEntryId: Int? = null,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "teacher_name") val teacherName: String? = null,
    @Json(name = "homework_entry") val homeworkEntryRequest: HomeworkEntryRequest
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeworkUpdateCommentRequest?> =
            object : Parcelable.Creator<HomeworkUpdateCommentRequest?> {
                // Reads must follow exactly the order used in writeToParcel: three flagged Ints,
                // two strings, then the nested entry.
                override fun createFromParcel(parcel: Parcel): HomeworkUpdateCommentRequest? {
                    return HomeworkUpdateCommentRequest(
                        if (parcel.readInt() != 0) parcel.readInt() else null, // id
                        if (parcel.readInt() != 0) parcel.readInt() else null, // userId
                        if (parcel.readInt() != 0) parcel.readInt() else null, // homeworkEntryId
                        parcel.readString(), // comment
                        parcel.readString(), // teacherName
                        parcelableCreator<HomeworkEntryRequest>().createFromParcel(parcel) as HomeworkEntryRequest // homeworkEntryRequest
                    )
                }

                override fun newArray(size: Int): Array<HomeworkUpdateCommentRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Поля могут быть null, поэтому пишем флаг, что значение не null, перед записью самого значения
        id?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0) // Пишем id, если он не null

        userId?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0) // Пишем userId, если он не null

        homeworkEntryId?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0) // Пишем homeworkEntryId, если он не null

        dest.writeString(comment) // Пишем comment (может быть null)

        dest.writeString(teacherName) // Пишем teacherName (может быть null)

        // The nested entry is always written, since it is non-null, and it is written last to
        // match the read order.
        homeworkEntryRequest.writeToParcel(dest, 0) // Пишем homeworkEntryRequest
    }
}
