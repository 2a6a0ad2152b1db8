/*
 * Wraps a pupil's name, variant and position as preview data and pushes them into
 * DistributionStore's pupil statistics subject, in the shape of a three-argument callback.
 */
package ru.talrilix.school.library.ui.lessons.fragments

import app.pupil.distribution.DistributionStore

object PupilStatPreviewSaver : Function3<String, Int, Int, Unit> {
    override fun invoke(name: String, variant: Int, position: Int) {
        DistributionStore.pupilStatSubject.onNext(DistributionStore.PupilStatPreviewData(name, variant, position))
    }
}
