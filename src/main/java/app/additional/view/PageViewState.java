/*
 * Records every AdditionalInfoView call as a Moxy ViewCommand so that a view attaching later gets
 * the current screen state replayed. Each override follows the same order. It wraps its arguments
 * in a command and passes it to viewCommands.beforeApply so the strategy queues it. It returns
 * early when no view is attached; otherwise it calls the same method on each attached view and
 * then calls afterApply. Content visibility and rendering stay in the queue, while messages are
 * delivered once.
 */
package app.additional.view;

import app.additional.model.AdditionalInfoViewModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PageViewState extends MvpViewState<AdditionalInfoView>
        implements AdditionalInfoView {
    @Override
    public void showMessage(String message) {
        
        ShowErrorCommand showerrorcommand = new ShowErrorCommand(message);
        // The command is queued before the view check, so a call made while no view is attached is
        // not lost; it is replayed when a view attaches.
        viewCommands.beforeApply(showerrorcommand);
        // Returning here skips afterApply, so a one-shot message stays queued until a view
        // attaches and receives it.
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            AdditionalInfoView additionalinfoview = (AdditionalInfoView) iterator.next();
            additionalinfoview.showMessage(message);
        } while (true);
        // Under the one-shot strategy this removes the message from the queue, so a view attaching
        // later does not show it again.
        viewCommands.afterApply(showerrorcommand);
    
    }

    @Override
    public void showContent() {
        
        ShowContentCommand showcontentcommand = new ShowContentCommand();
        viewCommands.beforeApply(showcontentcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            AdditionalInfoView additionalinfoview = (AdditionalInfoView) iterator.next();
            additionalinfoview.showContent();
        } while (true);
        viewCommands.afterApply(showcontentcommand);
    
    }

    @Override
    public void hideContent() {
        
        HideContentCommand hidecontentcommand = new HideContentCommand();
        viewCommands.beforeApply(hidecontentcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            AdditionalInfoView additionalinfoview = (AdditionalInfoView) iterator.next();
            additionalinfoview.hideContent();
        } while (true);
        viewCommands.afterApply(hidecontentcommand);
    
    }

    @Override
    public void showAdditionalInfo(AdditionalInfoViewModel additionalinfoviewmodel) {
        
        // AddToEndSingleStrategy removes the previously queued RenderCommand, so only the newest
        // model is replayed. For example, render(a) then render(b) with no view attached leaves
        // just b.
        RenderCommand rendercommand = new RenderCommand(additionalinfoviewmodel);
        viewCommands.beforeApply(rendercommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            AdditionalInfoView additionalinfoview = (AdditionalInfoView) iterator.next();
            additionalinfoview.showAdditionalInfo(additionalinfoviewmodel);
        } while (true);
        viewCommands.afterApply(rendercommand);
    
    }


    /**
     * ShowContentCommand and HideContentCommand are different classes, so AddToEndSingleStrategy
     * keeps one of each and moves the newer one to the end. For example, show, hide, show leaves
     * [hide, show], and a replay ends with the content shown.
     */
    public class ShowContentCommand extends ViewCommand<AdditionalInfoView> {

        @Override
        public void apply(AdditionalInfoView additionalinfoview) {
            additionalinfoview.showContent();
        }

        public ShowContentCommand() {
            super("showContent", AddToEndSingleStrategy.class);
        }
    }


    public class HideContentCommand extends ViewCommand<AdditionalInfoView> {

        @Override
        public void apply(AdditionalInfoView additionalinfoview) {
            additionalinfoview.hideContent();
        }

        public HideContentCommand() {
            super("hideContent", AddToEndSingleStrategy.class);
        }
    }


    public class ShowErrorCommand extends ViewCommand<AdditionalInfoView> {

        @Override
        public void apply(AdditionalInfoView additionalinfoview) {
            additionalinfoview.showMessage(value);
        }

        public final String value;

        public ShowErrorCommand(String s) {
            // OneExecutionStateStrategy delivers the message to a view once and does not repeat it
            // on a later reattach.
            super("showError", OneExecutionStateStrategy.class);
            value = s;
        }
    }


    public class RenderCommand extends ViewCommand<AdditionalInfoView> {

        @Override
        public void apply(AdditionalInfoView additionalinfoview) {
            additionalinfoview.showAdditionalInfo(value);
        }

        public final AdditionalInfoViewModel value;

        public RenderCommand(AdditionalInfoViewModel additionalinfoviewmodel) {
            super("render", AddToEndSingleStrategy.class);
            value = additionalinfoviewmodel;
        }
    }

}
