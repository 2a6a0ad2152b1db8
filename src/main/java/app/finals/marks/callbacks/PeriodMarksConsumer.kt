/*
 * Turns one period's marks, given as one list per student, into AttestationCells that hold
 * weighted averages. It appends each cell to that student's list in attestationCells, then calls
 * loadPeriod with the next period index.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Consumer

import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import app.attestation.model.AttestationCell

class PeriodMarksConsumer<T : Any>(
        val presenter: MelbeVoPresenter,
        val students: List<StudentProfileDTO>,
        val periodIndex: Int
) : Consumer<T> {

    override fun accept(o: T) {
        // Position i in marks must line up with students[i] and attestationCells[i]; extra
        // students are ignored and too few throw IndexOutOfBounds.
        val marks = o as List<List<MarkDTO>>

        marks.forEachIndexed { index, studentMarks ->
            val studentsAttestationCells = presenter.attestationCells[index]
            val student = students[index]
            val period = presenter.params.periodItems[periodIndex]
            val attestationCell = AttestationCell(student, period)

            var sumOfMarkWeight = 0f
            var sumOfMarkValues = 0f

            // Criterion marks never count toward the average.
            val filtered = studentMarks.filter { !it.isCriterion() }

            filtered.forEach {
                val weight = it.weight.toFloat()
                val values = it.values
                val valueText = it.name

                // A value comes from the grade's five field of the first entry in values, or from
                // parsing name when values is null or empty; an unusable mark is skipped and adds
                // no weight.
                val value = if (values.isNullOrEmpty()) {
                    if (valueText == null) return@forEach

                    try {
                        valueText.toFloat()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        return@forEach
                    }
                } else {
                    val five = values.first().grade?.five ?: return@forEach
                    five.toFloat()
                }

                sumOfMarkValues += (value * weight)
                sumOfMarkWeight += weight
            }

            // Weighted average, rounded to two decimals
            if (sumOfMarkWeight > 0) {
                val result = sumOfMarkValues / sumOfMarkWeight
                // Example: values 4 (weight 2) and 5 (weight 1) give 13 / 3 ≈ 4.333, which is
                // stored as 4.33.
                val formatted = Math.round(100.0 * result) / 100.0

                attestationCell.averageValue = formatted.toFloat()
                attestationCell.sumOfMarkWeights = sumOfMarkWeight
            }

            // The cell is added even when no mark counted, so averageValue and sumOfMarkWeights
            // keep their defaults.
            studentsAttestationCells.add(attestationCell)
        }

        presenter.loadPeriod(students, periodIndex + 1)
    }
}
