/*
 * Filters incoming room commands before they reach the wrapped command listener, dropping requests
 * to start or prepare a test while the pupil model already reports being in a test. Each command
 * is checked in canDelegateCommand: true lets it through, false stops it after a warning in the
 * log.
 */
package app.lesson.conduction.listener;

import android.util.Log;

import ru.talrilix.school.library.api2.jabber.MucCommandListener;
import ru.talrilix.school.library.api2.jabber.muc.listeners.ConditionMessageListener;
import ru.talrilix.school.library.model.PupilLessonModel;
import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.commands.TestControl;

/**
 * Не пропускает команды запуска и подготовки к тесту, если ученик уже находится в тесте.
 */
public class TestCommandFilter extends ConditionMessageListener {

    /**
     * Read on every check, so the filter follows the model's current test state rather than a
     * value captured at construction.
     */
    public final PupilLessonModel lessonModel;

    public TestCommandFilter(PupilLessonModel lessonModel, MucCommandListener commandListener) {
        super(commandListener);
        this.lessonModel = lessonModel;
    }

    @Override
    public boolean canDelegateCommand(MucCommandExtended command) {
        switch (command.getType().ordinal()) {
            // тип команды управления тестом
            case 9:
                // The cast assumes that commands of this type carry a TestControl; any other
                // payload would throw ClassCastException here.
                TestControl test = (TestControl) command.getMucCommand();
                TestControl.Action action = test.getAction();
                // Stop is exempt and always passes; actions other than start and prepareToStart
                // also fall through and are delegated. Example: IN_TEST with start returns false,
                // IN_TEST with stop returns true, and any action outside IN_TEST returns true.
                if (lessonModel.getInTestState() == PupilLessonModel.InTestState.IN_TEST
                    && action != TestControl.Action.stop){
                    if(action == TestControl.Action.start){
                        Log.w("IN_LESSON", "Пришла команда на запуск теста, когда мы и так в тесте.");
                        return false;
                    } else if (action == TestControl.Action.prepareToStart){
                        Log.w("IN_LESSON", "Пришла команда на подготовку к тесту, когда мы и так в тесте.");
                        return false;
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }
}
