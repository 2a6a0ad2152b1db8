/*
 * Receives video play and stop events from page JavaScript under the name VideoHandlersAndroid. It
 * forwards them as commands to the information board only, through broadcastIfSelected. urlData is
 * only logged.
 */
package app.book;

import android.webkit.JavascriptInterface;

import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.LessonStage;

@JsBridgeMarker.JsBridgeName("VideoHandlersAndroid")
public class VideoBridge extends LessonStageBridge {

    public final MUCCommandHandler commandHandler;

    public VideoBridge(LessonStage stage) {
        super(stage);
        // Looked up once, at construction, and may be null; a handler that becomes available later
        // is not picked up by this bridge.
        commandHandler = MUCCommandHandler.tryGetMUCCommandHandler();
    }

    @JavascriptInterface
    public void playVideo(final String idData, final String urlData, final double currentTime) {
        Tags.d("playVideo(" + idData + ", " + urlData + ", " + currentTime + ");",
                "IN_LESSON",
                "JS_CONTROLLERS");
        broadcastIfSelected(LessonStageBookItem.DeviceType.INFORMATION_BOARD, "playVideo",
                new StartVideoCommand(this, idData, currentTime));
    }

    @JavascriptInterface
    public void stopVideo(final String idData, final String urlData, final String currentTime) {
        Tags.d("stopVideo(" + idData + ", " + urlData + ", " + currentTime + ");",
                "IN_LESSON",
                "JS_CONTROLLERS");
        broadcastIfSelected(LessonStageBookItem.DeviceType.INFORMATION_BOARD, "stopVideo",
                new StopVideoCommand(this, idData, currentTime));
    }
}
