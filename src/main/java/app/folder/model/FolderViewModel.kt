/*
 * Carries one folder entry across a Parcel. writeToParcel flattens the fields in a fixed order,
 * and FolderViewModelCreator rebuilds the object by reading them back in that same order. The
 * nullable parentId is stored as a presence flag followed by the value.
 */
package app.folder.model

import android.os.Parcel
import android.os.Parcelable

data class FolderViewModel (
    val id: Long,
    val parentId: Long?,
    val name: String?,
    val hasChildren: Boolean,
    var selected: Boolean = false
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // A 1 or 0 flag comes before parentId so the reader knows whether a long follows. For
        // example, a null parent writes only 0.
        if (parentId != null) {
            parcel.writeInt(1)
            parcel.writeLong(parentId)
        }else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.name)
        // Booleans are written as ints, and createFromParcel treats any nonzero value as true.
        parcel.writeInt(if (hasChildren) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = FolderViewModelCreator()
    }

    class FolderViewModelCreator: Parcelable.Creator<FolderViewModel> {
        /**
         * The reads must mirror the write order exactly, because swapping any two would shift
         * every later field.
         */
        override fun createFromParcel(parcel: Parcel) =
            FolderViewModel(
                id = parcel.readLong(),
                parentId = if (parcel.readInt() != 0) parcel.readLong() else null,
                name = parcel.readString(),
                hasChildren = parcel.readInt() != 0,
                selected = parcel.readInt() != 0
            )
        override fun newArray(size: Int): Array<FolderViewModel?> {
            return arrayOfNulls<FolderViewModel>(size)
        }
    }
}
