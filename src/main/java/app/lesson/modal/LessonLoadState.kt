package app.lesson.modal

import app.session.init.AppComponentHolder
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonTemplate

/**
 * Whether a lesson can be started from its template card now, and if not, why.
 */
enum class LessonLoadState(private val descriptionRes: Int) {
    CAN_BE_LAUNCHED(0),
    WRONG_ROLE(R.string.only_teacher_role_can_start_lesson),
    IS_LOADING_LESSON_TEMPLATE(R.string.lesson_loading_lesson_stages),
    LESSON_TEMPLATE_IS_NULL(R.string.data_unavailable),
    ENTITIES_ARE_UNAVAILABLE(R.string.data_unavailable),
    ENTITIES_ARE_LOADING(R.string.loading_entities_at_start),
    NO_NETWORK(R.string.network_unavailable),
    NO_JABBER(R.string.error_system_not_available);

    val description: String
        get() = if (descriptionRes == 0) "" else AppComponentHolder.resources().getString(descriptionRes)

    interface LoadStateChecker {
        fun checkLoadState(lessonTemplate: LessonTemplate?, isLoadingLessonNow: Boolean): LessonLoadState

        fun getStateDescription(lessonLoadState: LessonLoadState): String
    }

    companion object {
        @JvmStatic
        fun isLessonCanBeLaunched(state: LessonLoadState): Boolean = state == CAN_BE_LAUNCHED

        /**
         * Everyone may view the scenario; only the role keeps a user from starting it.
         */
        @JvmStatic
        fun onlyPreviewAvailable(state: LessonLoadState): Boolean = state == WRONG_ROLE
    }
}
