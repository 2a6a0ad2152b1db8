/*
 * Holds a folder deserialized from JSON by Gson and carries it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 * Each nullable number or boolean is preceded by an int flag, 1 for present and 0 for null, so
 * that null survives the trip. The two strings are written directly, because Parcel's string
 * methods carry null themselves.
 */
package ru.talrilix.school.library.library.core.repository.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FolderDTO(
        @SerializedName("id")
        val id: Long = -1,
        @SerializedName("parent_folder_id")
        val parentId: Long?,
        @SerializedName("name")
        var name: String?,
        @SerializedName("folder_type")
        val folderType: String?,
        @SerializedName("materials_count")
        val materialsCount: Int?,
        @SerializedName("is_system")
        val isSystem: Boolean?
): Parcelable {
        companion object CREATOR : Parcelable.Creator<FolderDTO> {
                /**
                 * Reads fields strictly in write order, and a flag of 0 yields null without
                 * reading a value, so a change to one side without the other shifts every later
                 * field.
                 */
                override fun createFromParcel(parcel: Parcel): FolderDTO {
                        return FolderDTO(
                            parcel.readLong(),
                            if (parcel.readInt() != 0) parcel.readLong() else null,
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) parcel.readInt() else null,
                            if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                        )
                }

                override fun newArray(size: Int): Array<FolderDTO?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                with(parcel) {
                        writeLong(id)
                        // Writes flag 1 followed by the long, or only flag 0, so the reader knows
                        // whether a value follows.
                        if (parentId != null) {
                                writeInt(1)
                                writeLong(parentId)
                        } else {
                                writeInt(0)
                        }
                        writeString(name)
                        writeString(folderType)
                        if (materialsCount != null) {
                                writeInt(1)
                                writeInt(materialsCount)
                        } else {
                                writeInt(0)
                        }
                        // The boolean is sent as two ints: false gives 1 then 0 and reads back
                        // false, while null gives a single 0.
                        if (isSystem != null) {
                                writeInt(1)
                                writeInt(if (isSystem) 1 else 0)
                        } else {
                                writeInt(0)
                        }
                }
        }
}
