/*
 * Carries preselected attachments through an Android Parcel by writing a count and then each item,
 * serialized in list order.
 */
package app.homework.selectfiles.model

import android.os.Parcel
import android.os.Parcelable

import ru.talrilix.school.library.mvp.models.AttachmentDTO

data class SelectUploadedFilesModel(

    val preSelected: List<AttachmentDTO> = emptyList()

) : Parcelable {

    /**
     * Reads the count first and then that many serializable items, so the order must match
     * writeToParcel; an empty list is just a zero count.
     */
    constructor(parcel: Parcel) :
        this(List(parcel.readInt()) { parcel.readSerializable() as AttachmentDTO })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(preSelected.size)
        preSelected.forEach { parcel.writeSerializable(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up reflectively.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectUploadedFilesModel> {
            override fun createFromParcel(parcel: Parcel): SelectUploadedFilesModel {
                return SelectUploadedFilesModel(parcel)
            }

            override fun newArray(size: Int): Array<SelectUploadedFilesModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
