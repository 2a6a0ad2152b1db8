/*
 * Holds one school group as described by a JSON payload, and lets it be passed between Android
 * components as a Parcel. Each @Json name maps a JSON key onto a property. The Parcel constructor
 * and writeToParcel have to read and write the fields in exactly the same order. Each nullable
 * value is preceded by a 0/1 presence flag, and the CREATOR companion holds the list helpers that
 * both directions share.
 */
package ru.talrilix.school.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SchoolGroup(
  @Json(name = "user_profile_id")
  val userProfileId: Int,
  @Json(name = "id")
  val id: Int,
  @Json(name = "name")
  val name: String,
  @Json(name = "begin_date")
  val beginDate: String,
  @Json(name = "end_date")
  val endDate: String,
  @Json(name = "subgroup_ids")
  val subgroupIds: List<Int>?,
  @Json(name = "class_unit_ids")
  val classUnitIds: List<Int>?,
  @Json(name = "class_level_id")
  val classLevelId: Int?,
  @Json(name = "metaGroupClassLevelIds")
  val meta_group_class_level_ids: List<Int>?,
  @Json(name = "metagroup")
  val metagroup: Boolean,
  @Json(name = "archived")
  val archived: Boolean
) : Parcelable {
  /**
   * Reads the fields in the order writeToParcel writes them, so a change to either side must be
   * made to both. A list or classLevelId is read only after its flag shows it is present.
   */
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readInt(),
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    readIntList(parcel),
    readIntList(parcel),
    if (parcel.readInt() != 0) parcel.readInt() else null,
    readIntList(parcel),
    parcel.readInt() != 0,
    parcel.readInt() != 0
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeInt(userProfileId)
      writeInt(id)
      writeString(name)
      writeString(beginDate)
      writeString(endDate)
      writeIntList(parcel, subgroupIds)
      writeIntList(parcel, classUnitIds)
      // For classLevelId = 7 the parcel gets 1 and then 7; for null it gets a single 0, so the
      // constructor reads the flag before reading any value.
      if (classLevelId != null) {
        writeInt(1)
        writeInt(classLevelId)
      } else {
        writeInt(0)
      }
      writeIntList(parcel, meta_group_class_level_ids)
      // Booleans travel as ints, and the constructor reads any nonzero int as true.
      writeInt(if (metagroup) 1 else 0)
      writeInt(if (archived) 1 else 0)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android looks up the static CREATOR field to rebuild a SchoolGroup from a Parcel, so the
   * companion object keeps this name.
   */
  companion object CREATOR : Parcelable.Creator<SchoolGroup> {
    override fun createFromParcel(parcel: Parcel): SchoolGroup {
      return SchoolGroup(parcel)
    }

    override fun newArray(size: Int): Array<SchoolGroup?> {
      return arrayOfNulls(size)
    }

    // A nullable list is stored as a presence flag, then its size, then its items.
    private fun writeIntList(parcel: Parcel, list: List<Int>?) {
      if (list != null) {
        parcel.writeInt(1)
        parcel.writeInt(list.size)
        for (value in list) {
          parcel.writeInt(value)
        }
      } else {
        parcel.writeInt(0)
      }
    }

    /**
     * Reverses writeIntList: [4, 9] is stored as 1, 2, 4, 9. A flag of 0 gives null, while a size
     * of 0 gives an empty list, so null and empty lists stay distinct.
     */
    private fun readIntList(parcel: Parcel): List<Int>? {
      if (parcel.readInt() == 0) {
        return null
      }
      var size = parcel.readInt()
      val list = ArrayList<Int>(size)
      while (size != 0) {
        list.add(parcel.readInt())
        size--
      }
      return list
    }
  }
}
