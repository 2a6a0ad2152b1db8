/*
 * Carries a subject id and a list of preselected paragraphs through a `Parcel`, field by field.
 * `writeToParcel` writes the subject id, then the list size, then each paragraph.
 * `CREATOR.createFromParcel` reads them back in the same order, so the two sides must change
 * together.
 */
package app.journal.homework.paragraph.params

import android.os.Parcel
import android.os.Parcelable

import ru.talrilix.school.library.homework.core.model.ParagraphDTO

data class ParagraphParams(
    val subjectId: Int,
    val preSelected: MutableList<ParagraphDTO>
) : Parcelable
{

    // No-argument form, with subject 0 and an empty, mutable list.
    constructor() : this(0, mutableListOf<ParagraphDTO>())

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "HomeworkParagraphParams(subjectId=" + subjectId + ", preSelected=" + preSelected + ")"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val iterator: Iterator<ParagraphDTO>
        dest.writeInt(subjectId)
        dest.writeInt(preSelected.size)
        iterator = preSelected.iterator()
        while (iterator.hasNext()) {
            iterator.next().writeToParcel(dest, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ParagraphParams> {
        override fun createFromParcel(parcel: Parcel): ParagraphParams {
            var i: Int
            val subjectId = parcel.readInt()
            i = parcel.readInt()
            var preSelectedList: MutableList<ParagraphDTO> = ArrayList(i)
            // Counts down from the size read above; a size of 0 yields an empty list and reads no
            // paragraphs.
            while (i != 0) {
                preSelectedList.add(ParagraphDTO.CREATOR.createFromParcel(parcel) as ParagraphDTO)
                i -= 1
            }
            return ParagraphParams(subjectId, preSelectedList)
        }

        override fun newArray(size: Int): Array<ParagraphParams?> {
            return arrayOfNulls(size)
        }
    }

}
