package app.ui.util

import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.network.marks.MarkFinalType

/**
 * Turns a stored final mark into the id and text a journal cell shows: the number for a graded
 * mark ("5"), or the label of its kind (MarkFinalType.type) for pass/fail, debt, no mark, etc.
 */
object FinalMarkMapper {

    @JvmStatic
    fun mapFinalMarkToPair(mark: FinalMark?): Pair<Int?, String?> {
        if (mark == null) return Pair(null, null)
        val text = when {
            mark.noMark == true -> MarkFinalType.NO_MARK.type
            mark.academicDebt == true -> MarkFinalType.ACADEMIC_DEBT.type
            mark.isGoodReason == true -> MarkFinalType.IS_GOOD_REASON.type
            mark.gradeSystemType == MarkFinalType.APPROVE.gradeSystemType ->
                if (mark.value?.toInt()?.toString() == MarkFinalType.APPROVE.value) MarkFinalType.APPROVE.type
                else MarkFinalType.NOT_APPROVE.type
            mark.attested == false && mark.value == null -> MarkFinalType.NOT_ATTESTED.type
            else -> mark.value?.toInt()?.toString()
        }
        return Pair(mark.id, text)
    }
}
