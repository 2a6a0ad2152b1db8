/*
 * Carries the parameters of a material being shared as a hand-written Android Parcelable.
 * writeToParcel and createFromParcel must handle the fields in the same order and encoding,
 * because a parcel holds no field names.
 */
package app.sharing.copy.params

import android.os.Parcel
import android.os.Parcelable
import app.auth.session.feature.library.material.details.model.ContentType2
import ru.talrilix.school.library.model.BookType

data class SharingMaterialParams(
        val materialId: Long,
        val materialType: String,
        val atomicType: ContentType2?,
        val bookType: BookType?,
        val ownMaterial: Boolean,
        val isModerationPassed: Boolean) : Parcelable {

    override fun describeContents() = 0

    override fun toString() = "SharingMaterialParams(" +
            "materialId=$materialId, " +
            "materialType=$materialType, " +
            "atomicType=$atomicType, " +
            "bookType=$bookType, " +
            "ownMaterial=$ownMaterial, " +
            "isModerationPassed=$isModerationPassed)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(materialId)
        dest.writeString(materialType)
        // A nullable enum is written as a presence flag, 1 or 0, followed by the constant name
        // only when it is present. The reader checks the flag before reading a string.
        if (atomicType != null) {
            dest.writeInt(1)
            dest.writeString(atomicType.name)
        } else {
            dest.writeInt(0)
        }
        if (bookType != null) {
            dest.writeInt(1)
            dest.writeString(bookType.name)
        } else {
            dest.writeInt(0)
        }
        // Booleans are stored as ints, true as 1 and false as 0, and any non-zero int reads back
        // as true.
        dest.writeInt(if (ownMaterial) 1 else 0)
        dest.writeInt(if (isModerationPassed) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SharingMaterialParams> {
        /**
         * Reads the fields in write order. valueOf throws if a stored name is not a constant of
         * the enum on the reading side, and a null materialType string fails at the !!.
         */
        override fun createFromParcel(parcel: Parcel) = SharingMaterialParams(
                materialId = parcel.readLong(),
                materialType = parcel.readString()!!,
                atomicType = if (parcel.readInt() != 0) ContentType2.valueOf(parcel.readString()!!) else null,
                bookType = if (parcel.readInt() != 0) BookType.valueOf(parcel.readString()!!) else null,
                ownMaterial = parcel.readInt() != 0,
                isModerationPassed = parcel.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<SharingMaterialParams>(size)
    }
}
