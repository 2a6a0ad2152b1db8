/*
 * Records every call on the web content view as a Moxy command and forwards it to the views
 * currently attached. Each method builds its command and registers it with
 * viewCommands.beforeApply. If no view is attached it returns at once, leaving the command queued
 * for a later view; otherwise it calls the same method on each attached view and finishes with
 * afterApply. The strategy class and tag passed to each command's constructor decide which queued
 * commands are kept.
 */
package app.web.view;

import java.util.Map;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;

public class ContentViewState extends MvpViewState<WebContentView> implements WebContentView {

    public class ShowLoadingCommand extends ViewCommand<WebContentView> {
        public ShowLoadingCommand() {
            // Uses the tag "loading", the same tag as HideLoadingCommand, so the strategy sees
            // show and hide under one tag.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(WebContentView mvpView) {
            mvpView.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<WebContentView> {
        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(WebContentView mvpView) {
            mvpView.hideLoading();
        }
    }

    /**
     * Errors run once and are not replayed when a view reattaches.
     */
    public class ShowErrorCommand extends ViewCommand<WebContentView> {
        public final String message;

        public ShowErrorCommand(String message) {
            // With OneExecutionStateStrategy the command waits in the queue while no view is
            // attached, and is dropped once it has run on a view.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(WebContentView mvpView) {
            mvpView.showError(message);
        }
    }

    public class LoadUrlCommand extends ViewCommand<WebContentView> {

        public final String url;
        public final String data;
        public final Map<String, String> headers;

        public LoadUrlCommand(String url, String data, Map<String, String> headers) {
            // AddToEndSingleStrategy keeps only the newest LoadUrlCommand in the queue, so a view
            // that attaches gets the last URL, body and headers rather than every earlier load.
            super("loadUrl", AddToEndSingleStrategy.class);
            this.url = url;
            this.data = data;
            this.headers = headers;
        }

        @Override
        public void apply(WebContentView mvpView) {
            mvpView.loadUrl2(url, data, headers);
        }
    }

    public class CloseCommand extends ViewCommand<WebContentView> {
        public CloseCommand() {
            // Closing runs once, like errors, so a view attached later does not close again.
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WebContentView mvpView) {
            mvpView.close();
        }
    }

    @Override
    public void showLoading() {

        ShowLoadingCommand command = new ShowLoadingCommand();
        // Registering before the view check means a call made with no view attached is still kept
        // for later replay.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so a strategy that drops a command after it runs keeps
        // that command queued until a view receives it.
        if(hasNotView())
            return;

        for (WebContentView view : views) {
            view.showLoading();
        }

        // Runs only after every attached view has received the call.
        viewCommands.afterApply(command);

    }

    @Override
    public void hideLoading() {

        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (WebContentView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);

    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (WebContentView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(command);

    }

    @Override
    public void loadUrl2(String url, String data, Map<String, String> headers) {

        LoadUrlCommand command = new LoadUrlCommand(url, data, headers);
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (WebContentView view : views) {
            view.loadUrl2(url, data, headers);
        }

        viewCommands.afterApply(command);

    }

    @Override
    public void close() {

        CloseCommand command = new CloseCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (WebContentView view : views) {
            view.close();
        }

        viewCommands.afterApply(command);

    }

}
