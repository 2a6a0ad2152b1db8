/*
 * Moxy view state for MediaView: showMedia and showError are each queued as a command, forwarded
 * to every attached view and then marked applied. The latest MediaModel stays queued for replay to
 * views that attach later, while an error is kept only until some view has received it.
 */
package app.player.ui;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.school.mobile.client.library.material.media.core.view.model.MediaModel;

public class PlayerViewState extends MvpViewState<MediaView> implements MediaView {

    @Override
    public void showMedia(MediaModel model) {
        PlayerViewState.InitPlayerCommand command = new PlayerViewState.InitPlayerCommand(model);
        viewCommands.beforeApply(command);

        // Without a view, returning before afterApply leaves the command queued, so the model is
        // delivered on the next attach.
        if (hasNotView()) {
            return;
        }

        for(MediaView view : views) {
            view.showMedia(model);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        PlayerViewState.ShowErrorCommand command = new PlayerViewState.ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for(MediaView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    public class InitPlayerCommand extends ViewCommand<MediaView> {
        public final MediaModel player;

        public InitPlayerCommand(MediaModel player) {
            // Add-to-end-single removes any earlier InitPlayerCommand, so after two showMedia
            // calls only the second model is replayed.
            super("initPlayer", AddToEndSingleStrategy.class);
            this.player = player;
        }

        @Override
        public void apply(MediaView view) {
            view.showMedia(player);
        }
    }

    public class ShowErrorCommand extends ViewCommand<MediaView> {
        public final String message;

        public ShowErrorCommand(String message) {
            // One-execution strategy: afterApply drops the command once it is delivered, so a
            // re-attached view does not see the error again.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MediaView view) {
            view.showError(message);
        }
    }
}
