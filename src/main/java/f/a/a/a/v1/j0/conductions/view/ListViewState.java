/*
 * Moxy view state for ConductionListView with a single command. showConductions records an
 * UpdateListCommand, passes the list to the attached views and completes the command with
 * afterApply. Under AddToEndSingleStrategy only the newest list stays queued, so a view that
 * attaches later receives just that list. The command keeps a reference to the list, so later
 * changes to it show up on replay.
 */
package f.a.a.a.v1.j0.conductions.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ListViewState extends MvpViewState<ConductionListView> implements ConductionListView {
   @Override
   public void showConductions(List<ConductionListItemViewModel> conductions) {
      ListViewState.UpdateListCommand command = new ListViewState.UpdateListCommand(conductions);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(ConductionListView view : this.views) {
         view.showConductions(conductions);
      }

      this.viewCommands.afterApply(command);
   }

   public class UpdateListCommand extends ViewCommand<ConductionListView> {
      public final List<ConductionListItemViewModel> items;

      public UpdateListCommand(List<ConductionListItemViewModel> items) {
         super("updateList", AddToEndSingleStrategy.class);
         this.items = items;
      }

      @Override
      public void apply(ConductionListView mvpView) {
         mvpView.showConductions(this.items);
      }
   }
}
