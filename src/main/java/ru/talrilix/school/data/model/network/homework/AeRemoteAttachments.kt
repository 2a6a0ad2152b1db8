/*
 * Holds one attachment record, filled from JSON keys through its @Json names, and lets Android
 * pass it between components as a Parcel. writeToParcel and the Creator must handle the fields in
 * one shared order.
 */
package ru.talrilix.school.data.model.network.homework

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AeRemoteAttachments(
  @Json(name = "ae_homework_entry_student_id")
  val aeHomeworkEntryStudentId: Int?,
  @Json(name = "created_at")
  val createdAt: String?,
  @Json(name = "deleted_at")
  val deletedAt: String?,
  @Json(name = "id")
  val id: Int?,
  @Json(name = "path")
  val path: String?,
  @Json(name = "updated_at")
  val updatedAt: String?,
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Nullable ints are written as a presence flag (1/0) followed by the value
    aeHomeworkEntryStudentId?.let {
      parcel.writeInt(1)
      parcel.writeInt(it)
    } ?: parcel.writeInt(0)
    // writeString handles null itself, so the String fields need no presence flag.
    parcel.writeString(createdAt)
    parcel.writeString(deletedAt)
    id?.let {
      parcel.writeInt(1)
      parcel.writeInt(it)
    } ?: parcel.writeInt(0)
    parcel.writeString(path)
    parcel.writeString(updatedAt)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<AeRemoteAttachments> = Creator()
  }

  class Creator : Parcelable.Creator<AeRemoteAttachments> {
    override fun createFromParcel(parcel: Parcel): AeRemoteAttachments {
      // Reads fields in the order writeToParcel wrote them. For id = 7 the parcel holds 1 then 7,
      // so the second readInt returns 7; for a null id it holds only 0, and no value is read.
      return AeRemoteAttachments(
          if (parcel.readInt() != 0) parcel.readInt() else null,
          parcel.readString(),
          parcel.readString(),
          if (parcel.readInt() != 0) parcel.readInt() else null,
          parcel.readString(),
          parcel.readString(),
      )
    }

    override fun newArray(size: Int): Array<AeRemoteAttachments?> {
      return arrayOfNulls(size)
    }
  }
}
