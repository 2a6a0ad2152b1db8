/*
 * Handles a selected pupil from an Rx stream. It marks the pupil's variant and child position on
 * the fragment's current stage, fills the name and variant labels, and enables the back arrow.
 */
package app.lesson.stats.ui

import android.widget.TextView
import app.pupil.distribution.DistributionStore.PupilStatPreviewData
import io.reactivex.functions.Consumer
import ru.talrilix.school.R
import ru.talrilix.school.library.ui.lessons.fragments.TestRespondentStatisticsTeacherFragment
import java.util.Locale

class StageSelectionConsumer<T>(
    private val fragment: TestRespondentStatisticsTeacherFragment
) : Consumer<T> {

    override fun accept(t: T) {
        // The cast throws if the stream emits anything other than PupilStatPreviewData.
        val pupil = t as PupilStatPreviewData
        val pupilName = pupil.name
        val pupilVariant = pupil.variant
        val childPosition = pupil.childPosition

        // With no current stage the selection is skipped, but the labels still update.
        fragment.currentStage?.setSelectedPupil(pupilVariant, childPosition)

        fragment.requireView()
            .findViewById<TextView>(R.id.tvName)
            .text = pupilName

        fragment.requireView()
            .findViewById<TextView>(R.id.tvVariant)
            .text = String.format(Locale.getDefault(), "Вариант %d", pupilVariant + 1)

        fragment.setBackArrowEnabled(true)
    }
}
