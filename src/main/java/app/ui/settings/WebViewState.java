/*
 * Moxy view state for SettingsView: each view method wraps its arguments in a command, records it
 * through viewCommands before touching any view, forwards the call to every attached view, then
 * lets the strategy finish with afterApply. When no view is attached the recorded command waits
 * and is replayed to the next view that attaches.
 */
package app.ui.settings;

import java.util.Map;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class WebViewState extends MvpViewState<SettingsView> implements SettingsView {

   @Override
   public void showMessage(String url, String data, Map<String, String> cookies) {
      SetCookiesAndLoadUrlCommand command = new SetCookiesAndLoadUrlCommand(url, data, cookies);
      viewCommands.beforeApply(command);
      if (hasNotView()) {
         return;
      }

      for (SettingsView v : views) {
         v.showMessage(url, data, cookies);
      }

      viewCommands.afterApply(command);
   }

   public class SetCookiesAndLoadUrlCommand
         extends ViewCommand<SettingsView> {

      public final String url;
      public final String data;
      public final Map<String, String> cookies;

      public SetCookiesAndLoadUrlCommand(String url, String data, Map<String, String> cookies) {
         // AddToEndSingleStrategy keeps only the latest showMessage command in the queue, so a
         // reattached view receives the last url, data and cookies once.
         super("showMessage", AddToEndSingleStrategy.class);
         this.url = url;
         this.data = data;
         this.cookies = cookies;
      }

      @Override
      public void apply(SettingsView v) {
         v.showMessage(url, data, cookies);
      }
   }

   @Override
   public void setLoading(boolean loading) {
      RenderLoadingCommand command = new RenderLoadingCommand(loading);
      viewCommands.beforeApply(command);
      if (hasNotView()) {
         return;
      }

      for (SettingsView v : views) {
         v.setLoading(loading);
      }

      viewCommands.afterApply(command);
   }

   public class RenderLoadingCommand
         extends ViewCommand<SettingsView> {

      public final boolean loading;

      public RenderLoadingCommand(boolean loading) {
         // Only the newest loading state survives in the queue, so a returning view sees the
         // current value rather than every toggle.
         super("setLoading", AddToEndSingleStrategy.class);
         this.loading = loading;
      }

      @Override
      public void apply(SettingsView v) {
         v.setLoading(loading);
      }
   }

   @Override
   public void close() {
      CloseCommand command = new CloseCommand();
      viewCommands.beforeApply(command);
      if (hasNotView()) {
         return;
      }

      for (SettingsView v : views) {
         v.close();
      }

      viewCommands.afterApply(command);
   }

   public class CloseCommand
         extends ViewCommand<SettingsView> {

      public CloseCommand() {
         // OneExecutionStateStrategy lets close reach a view only once; after it has been applied
         // it is dropped and not replayed on reattach.
         super("close", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(SettingsView v) {
         v.close();
      }
   }
}
