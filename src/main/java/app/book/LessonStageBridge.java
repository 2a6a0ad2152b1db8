/*
 * Base for JavaScript bridges bound to a lesson stage. The constructor decides once whether the
 * current user may broadcast. Subclasses pass each JavaScript event's command through
 * broadcastIfSelected as a Runnable, and it runs only if every check passes.
 */
package app.book;

import app.session2.TextBookProvider;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.LessonStage;

public class LessonStageBridge implements JsBridgeMarker {
    public final LessonStage stage;
    public final boolean canBroadcast;

    public LessonStageBridge(LessonStage stage) {
        this.stage = stage;
        // Computed only once, at construction, so a login or profile change afterwards does not
        // affect this bridge.
        canBroadcast = TextBookProvider.getInstance().isLoggedIn() && TextBookProvider.getCurrentProfile().isTeacherOrContentDev();
    }

    // Runs the task only for a teacher and only while the selected stage position is broadcast to the device.
    public void broadcastIfSelected(LessonStageBookItem.DeviceType deviceType, String taskName, Runnable task) {
        if (stage == null) {
            Tags.d("Ничего не делаем, т.к. stage == " + stage, "JS_CONTROLLERS");
            return;
        }
        int selectedPosition = stage.getSelectedPosition();
        int broadcastingPosition;
        // Runs only when the device's broadcast index equals the selected position, e.g. selected
        // 2 while the board broadcasts 1 means nothing is sent.
        if ((broadcastingPosition = stage.getBroadcastIndex(deviceType)) != selectedPosition) {
            Tags.d("Не отправляем " + taskName
                    + ", т.к. мы не бродкастим контент текущей позиции стейджа (" + selectedPosition + ") на " + deviceType + " (" + broadcastingPosition + ")",

                    "JS_CONTROLLERS");
            return;
        }
        if (!canBroadcast) {
            Tags.d("Не отправляем " + taskName + ", т.к. не учитель", "JS_CONTROLLERS");
            return;
        }
        // Runs on the caller's thread, with nothing posted elsewhere.
        task.run();
    }
}
