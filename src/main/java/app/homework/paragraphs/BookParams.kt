/*
 * Parcelable bundle of a book's title, eBook id, version, type and content type. The four strings
 * may be null. The content type is written by its enum name and restored by that name.
 */
package app.homework.paragraphs

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.library.library.core.repository.model.BookContentType

data class BookParams(
        val title: String?,
        val eBookId: String?,
        val version: String?,
        val type: String?,
        val bookContentType: BookContentType
) : Parcelable {

    private constructor(parcel: Parcel) : this(
            title = parcel.readString(),
            eBookId = parcel.readString(),
            version = parcel.readString(),
            type = parcel.readString(),
            bookContentType = BookContentType.valueOf(parcel.readString())
    )

    /**
     * The write order must match the private constructor's read order field by field, or values
     * land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(eBookId)
        parcel.writeString(version)
        parcel.writeString(type)
        parcel.writeString(bookContentType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookParams> {
            override fun createFromParcel(parcel: Parcel) = BookParams(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BookParams>(size)
        }
    }
}
