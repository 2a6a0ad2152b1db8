/*
 * A Parcelable bundle of one Cell and its control forms. The cell is written inline through its
 * own writeToParcel, followed by the form count and each form. The Parcel constructor must read in
 * that same order, calling Cell.CREATOR directly because no class name is stored in the parcel. A
 * count of zero reads back as an empty list.
 */
package app.journal.grid.module

import android.os.Parcel
import android.os.Parcelable
import app.journal.grid.cell.model.Cell
import ru.talrilix.school.library.journal.core.model.ControlFormDTO

data class SetMarksScreenParams(
        val cell: Cell,
        val controlForms: ArrayList<ControlFormDTO>
) : Parcelable {
    /**
     * The cell must be read first, since writeToParcel writes it before the count.
     */
    constructor(parcel: Parcel) : this(
            Cell.CREATOR.createFromParcel(parcel),
            parcel.readInt().let { size ->
                ArrayList<ControlFormDTO>(size).apply {
                    repeat(size) { add(ControlFormDTO.CREATOR.createFromParcel(parcel) as ControlFormDTO) }
                }
            }) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        cell.writeToParcel(parcel, 0)
        // The count comes before the forms so that the reader knows how many forms to read back.
        parcel.writeInt(controlForms.size)
        for (controlForm in controlForms) {
            controlForm.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SetMarksScreenParams> {
            override fun createFromParcel(parcel: Parcel): SetMarksScreenParams {
                return SetMarksScreenParams(parcel)
            }

            override fun newArray(size: Int): Array<SetMarksScreenParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
