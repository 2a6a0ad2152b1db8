/*
 * Runnable that logs a request and then tells the information board, through the VideoBridge's MUC
 * command handler, to start a video by id from a given second.
 */
package app.book;

import java.util.Objects;

import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.muc.commands.ContentControl;

public final class StartVideoCommand implements Runnable {
    public final VideoBridge controller;
    /**
     * Start position in seconds, fractional values allowed, sent as the command's last argument.
     */
    public final double seconds;
    public final String videoId;

    @Override
    public final void run() {
        VideoBridge controller = this.controller;
        String videoId = this.videoId;
        double seconds = this.seconds;
        Objects.requireNonNull(controller);
        Tags.d("Sending start video " + videoId + " to deskboard from second " + seconds, "JS_CONTROLLERS");
        MUCCommandHandler commandHandler = controller.commandHandler;
        // Without a command handler the start is only logged and then dropped, while a null
        // controller fails earlier with NullPointerException.
        if (commandHandler == null) {
            return;
        }
        commandHandler.sendContentControlCommand(ContentControl.Action.startVideo, LessonStageBookItem.DeviceType.INFORMATION_BOARD, videoId, seconds);
    }

    public StartVideoCommand(VideoBridge controller, String videoId, double seconds) {
        this.controller = controller;
        this.videoId = videoId;
        this.seconds = seconds;
    }
}
