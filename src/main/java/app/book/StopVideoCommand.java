/*
 * Runnable that logs and then sends a stopVideo content control command for a video id to the
 * information board device type through the VideoBridge's MUC command handler.
 */
package app.book;

import java.util.Objects;

import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.muc.commands.ContentControl;

public final class StopVideoCommand implements Runnable {
    public final VideoBridge controller;
    /**
     * Identifies the deskboard and travels as the command's last argument, the position that holds
     * the start second in StartVideoCommand.
     */
    public final String deskboardId;
    public final String videoId;

    @Override
    public final void run() {
        VideoBridge controller = this.controller;
        String videoId = this.videoId;
        String deskboardId = this.deskboardId;
        Objects.requireNonNull(controller);
        Tags.d("Sending stop video " + videoId + " to deskboard", "JS_CONTROLLERS");
        MUCCommandHandler commandHandler = controller.commandHandler;
        // With no handler, nothing is sent beyond the log line.
        if (commandHandler == null) {
            return;
        }
        commandHandler.sendContentControlCommand(ContentControl.Action.stopVideo, LessonStageBookItem.DeviceType.INFORMATION_BOARD, videoId, deskboardId);
    }

    public StopVideoCommand(VideoBridge controller, String videoId, String deskboardId) {
        this.controller = controller;
        this.videoId = videoId;
        this.deskboardId = deskboardId;
    }
}
