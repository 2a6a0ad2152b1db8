/*
 * Receives slide-carousel events from page JavaScript under the name SlideHandlersAndroid. It
 * forwards the final slide index and carousel id as goToSlide content-control commands, sent
 * through the MUC command handler to the information board and the pupil tablets.
 */
package app.book;

import android.webkit.JavascriptInterface;

import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.muc.commands.ContentControl;

@JsBridgeMarker.JsBridgeName("SlideHandlersAndroid")
public class SlideBridge extends LessonStageBridge {
    public SlideBridge(LessonStage stage) {
        super(stage);
    }

    @JavascriptInterface
    public void endMoveSlide(final int slideIndex, final String carouselIdData) {
        Tags.d("endMoveSlide(" + slideIndex + ", " + carouselIdData + ");", "IN_LESSON", "JS_CONTROLLERS");
        // Each device type is checked on its own, so the command may reach one device, both or
        // neither, depending on which broadcast index matches the selected position.
        broadcastIfSelected(LessonStageBookItem.DeviceType.INFORMATION_BOARD, "endMoveSlide", new GoToSlideTask(LessonStageBookItem.DeviceType.INFORMATION_BOARD, slideIndex, carouselIdData));
        broadcastIfSelected(LessonStageBookItem.DeviceType.PUPIL_TABLET, "endMoveSlide", new GoToSlideTask(LessonStageBookItem.DeviceType.PUPIL_TABLET, slideIndex, carouselIdData));
    }

    /**
     * Carries one device type per command; endMoveSlide creates one task for each device.
     */
    public static class GoToSlideTask implements Runnable {
        public final LessonStageBookItem.DeviceType deviceType;
        public final int slideIndex;
        public final String carouselId;

        public GoToSlideTask(LessonStageBookItem.DeviceType deviceType, int slideIndex, String carouselId) {
            this.deviceType = deviceType;
            this.slideIndex = slideIndex;
            this.carouselId = carouselId;
        }

        @Override
        public void run() {
            Tags.d("Sending go to slide " + slideIndex + " in carousel "
                    + carouselId + " to " + deviceType,
                    "JS_CONTROLLERS");
            // The handler is looked up when the task runs; without one, the command is dropped and
            // only the log line above remains.
            MUCCommandHandler commandHandler = MUCCommandHandler.tryGetMUCCommandHandler();
            if (commandHandler == null) {
                return;
            }
            commandHandler.sendContentControlCommand(ContentControl.Action.goToSlide, deviceType, slideIndex, carouselId);
        }
    }
}
