package app.lesson.stage.ui

import ru.talrilix.school.library.model.testing_system.GeneratedVariant

/**
 * Opens the pupil list for the tapped variant position.
 */
class VariantSelectHandler(private val host: TestStagesFragment) : (Int, GeneratedVariant) -> Unit {

    override fun invoke(pos: Int, variant: GeneratedVariant) {
        host.showVariantChildren(pos)
    }
}
