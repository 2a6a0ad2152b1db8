/*
 * Carries a homework entry, its group and an education level id between Android components as a
 * Parcelable. The entry and group travel as Java-serialized objects and may be null. The level id
 * is a plain int.
 */
package app.homework.entry.params

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

data class ModelEntryParam(val homeworkEntry: HomeworkEntryDTO?,
                           val group: GroupDTO?,
                           val educationLevelId: Int) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other corrupts every field read after that point.
     */
    private constructor(parcel: Parcel) : this(
            homeworkEntry = parcel.readSerializable() as HomeworkEntryDTO?,
            group = parcel.readSerializable() as GroupDTO?,
            educationLevelId = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeSerializable(homeworkEntry)
            writeSerializable(group)
            writeInt(educationLevelId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModelEntryParam> {
            override fun createFromParcel(parcel: Parcel) = ModelEntryParam(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ModelEntryParam>(size)
        }
    }
}
