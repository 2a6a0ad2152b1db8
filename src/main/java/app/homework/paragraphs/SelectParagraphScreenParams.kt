/*
 * A Parcelable pair made of a paragraph list and a subject id. The list is written as a count,
 * followed by each paragraph in its own parcel form, and then the subject id.
 */
package app.homework.paragraphs

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

data class SelectParagraphScreenParams(val selectedParagraphs: ArrayList<ParagraphDTO>,
                                       val subjectId: Int
) : Parcelable {

    private constructor(parcel: Parcel) : this(
            selectedParagraphs = ArrayList<ParagraphDTO>().apply {
                // The count written first says how many paragraphs follow. For example, 2 means
                // two ParagraphDTO reads before the subject id.
                val size = parcel.readInt()
                repeat(size) {
                    add(ParagraphDTO.CREATOR.createFromParcel(parcel))
                }
            },
            subjectId = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(selectedParagraphs.size)
            // Each paragraph writes itself with flags 0. This must match what ParagraphDTO.CREATOR
            // reads back, or the subject id is read from the wrong offset.
            selectedParagraphs.forEach { it.writeToParcel(this, 0) }
            writeInt(subjectId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectParagraphScreenParams> {
            override fun createFromParcel(parcel: Parcel) = SelectParagraphScreenParams(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SelectParagraphScreenParams>(size)
        }
    }
}
