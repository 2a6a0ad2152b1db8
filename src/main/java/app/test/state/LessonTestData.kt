/*
 * Parcelable carrier for a lesson test's ids, control command, added time and saved state. It is
 * written field by field and read back in the same order.
 */
package app.test.state

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.library.model.TestSavedState
import ru.talrilix.school.library.model.muc.commands.TestControl

data class LessonTestData(
    val lessonTemplateId: Long,
    val calendarLessonId: Long,
    val command: TestControl,
    val savedAddedTime: Long,
    val savedState: TestSavedState?
) : Parcelable {

    /**
     * The order must match createFromParcel exactly. command and savedState go through Java
     * serialization.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(lessonTemplateId)
        parcel.writeLong(calendarLessonId)
        parcel.writeSerializable(command)
        parcel.writeLong(savedAddedTime)
        parcel.writeSerializable(savedState)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR becomes the static field the platform looks up.
     */
    companion object CREATOR : Parcelable.Creator<LessonTestData> {
        /**
         * Reads the fields in write order. A null savedState round-trips as null.
         */
        override fun createFromParcel(parcel: Parcel): LessonTestData {
            return LessonTestData(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readSerializable() as TestControl,
                parcel.readLong(),
                parcel.readSerializable() as TestSavedState?
            )
        }

        /**
         * Returns an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<LessonTestData?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
