/*
 * Wraps a MucCommandListener and, for display commands, may reset the pupil's test state to
 * NOT_IN_TEST before the command is passed on to the wrapped listener.
 */
package app.lesson.loading.presenter

import ru.talrilix.school.library.api2.jabber.MucCommandListener
import ru.talrilix.school.library.api2.jabber.muc.listeners.MucCommandListenerDecorator
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter
import ru.talrilix.school.library.model.PupilLessonModel
import ru.talrilix.school.library.model.muc.MucCommandExtended
import ru.talrilix.school.library.model.muc.MucCommandType

class MucCommandDecorator(private val presenter: StudentLessonPresenter, listener: MucCommandListener) :
    MucCommandListenerDecorator(listener) {
    override fun onMucCommand(command: MucCommandExtended) {
        // Non-display commands skip the reset entirely. For example, while the model is
        // PREPARING_FOR_TEST, even a TEST_CONTROL_COMMAND resets the state, and outside
        // preparation any other command type does too.
        if (command.isDisplayCommand) {
            Tags.d("PLA, выполняем $command", "IN_LESSON")
            // the test state is kept only for test commands received outside of test preparation
            if (
                presenter.requireModel().inTestState == PupilLessonModel.InTestState.PREPARING_FOR_TEST ||
                command.type !in listOf(MucCommandType.TEST_CONTROL_COMMAND, MucCommandType.SELF_DISTRIBUTION_VARIANTS)
            ) {
                // The model instance is changed in place and then passed to
                // presenter.interactor.updateModel.
                presenter.requireModel().run {
                    inTestState = PupilLessonModel.InTestState.NOT_IN_TEST
                    presenter.interactor.updateModel(this)
                }
            }
        }
        // Runs after any reset, so the wrapped listener sees the updated test state; every command
        // reaches it, display or not.
        wrapped.onMucCommand(command)
    }
}
