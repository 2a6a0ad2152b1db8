/*
 * Decides whether a lesson template can be launched by running an ordered chain of checks and
 * returning the first LessonLoadState that fails. The order matters: first the role, then whether
 * a load is in progress, then a null template, then entity availability, network, the main session
 * and finally the realtime client connection. Only when every check passes is CAN_BE_LAUNCHED
 * returned, and state descriptions come straight from the enum.
 */
package app.lesson.modal

import app.session.init.AppComponentHolder
import app.lesson.modal.availability.EntityChecker
import app.session2.TextBookProvider
import app.session3.SessionManager
import java.util.Objects
import ru.talrilix.school.library.model.LessonTemplate

class LessonTemplateChecker(val dataProvider: TextBookProvider) : LessonLoadState.LoadStateChecker {

    override fun checkLoadState(lessonTemplate: LessonTemplate?, isLoadingLessonNow: Boolean): LessonLoadState {
        val profile = dataProvider.getProfile()
        // A null profile passes the role check; only a known profile without the teacher or
        // content-dev flag is rejected.
        if (profile != null && !profile.isTeacherOrContentDev) {
            return LessonLoadState.WRONG_ROLE
        } else if (isLoadingLessonNow) {
            return LessonLoadState.IS_LOADING_LESSON_TEMPLATE
        } else if (lessonTemplate == null) {
            return LessonLoadState.LESSON_TEMPLATE_IS_NULL
        }
        val availabilityNode = EntityChecker.teacherLessonChecker
        // Unavailable entities outrank ones still loading, so a partly failed set reports
        // ENTITIES_ARE_UNAVAILABLE.
        if (availabilityNode.hasUnavailable()) {
            return LessonLoadState.ENTITIES_ARE_UNAVAILABLE
        } else if (!availabilityNode.isAllAvailable) {
            return LessonLoadState.ENTITIES_ARE_LOADING
        } else if (!AppComponentHolder.hasNetwork()) {
            return LessonLoadState.NO_NETWORK
        }
        // Without a main session there is no connection to check, so the state is NO_JABBER.
        if (Objects.isNull(SessionManager.getMainSession())) {
            return LessonLoadState.NO_JABBER
        }
        // The lesson's room lives on the realtime socket: without a logged-on connection the
        // lesson cannot start.
        val jClient = AppComponentHolder.getSessionComponent().lessonConductionManager().getJClient()
        if (dataProvider.isLoggedIn && jClient.isConnected() && jClient.isLogonInJabber()) {
            return LessonLoadState.CAN_BE_LAUNCHED
        }
        return LessonLoadState.NO_JABBER
    }

    override fun getStateDescription(lessonLoadState: LessonLoadState): String {
        return lessonLoadState.description
    }

}
