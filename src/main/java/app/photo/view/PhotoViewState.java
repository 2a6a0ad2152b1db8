/*
 * Moxy view state for PhotoDetailView. loadImage, setLoading and showLoadingError each record a
 * command, forward the call to the attached views and then finish the command with afterApply. The
 * photo URL and the loading flag use AddToEndSingleStrategy, so a view that attaches later gets
 * only the last URL and the last flag. For example, setLoading(true) followed by setLoading(false)
 * replays false alone. The error uses OneExecutionStateStrategy and is shown only once.
 */
package app.photo.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PhotoViewState extends MvpViewState<PhotoDetailView> implements PhotoDetailView {
   @Override
   public void loadImage(String photoUrl) {
      PhotoViewState.ShowPhotoCommand command = new PhotoViewState.ShowPhotoCommand(photoUrl);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(PhotoDetailView view : this.views) {
         view.loadImage(photoUrl);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void setLoading(boolean showLoading) {
      PhotoViewState.ShowLoadingCommand command = new PhotoViewState.ShowLoadingCommand(showLoading);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(PhotoDetailView view : this.views) {
         view.setLoading(showLoading);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showLoadingError() {
      PhotoViewState.ShowErrorCommand command = new PhotoViewState.ShowErrorCommand();
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(PhotoDetailView view : this.views) {
         view.showLoadingError();
      }

      this.viewCommands.afterApply(command);
   }

   public class ShowLoadingCommand extends ViewCommand<PhotoDetailView> {
      public final boolean loading;

      /**
       * The boolean is copied into the command when it is created, so the queued value cannot
       * change afterwards.
       */
      public ShowLoadingCommand(boolean loading) {
         super("showLoading", AddToEndSingleStrategy.class);
         this.loading = loading;
      }

      @Override
      public void apply(PhotoDetailView mvpView) {
         mvpView.setLoading(this.loading);
      }
   }

   public class ShowPhotoCommand extends ViewCommand<PhotoDetailView> {
      public final String photoUrl;

      public ShowPhotoCommand(String photoUrl) {
         super("showPhoto", AddToEndSingleStrategy.class);
         this.photoUrl = photoUrl;
      }

      @Override
      public void apply(PhotoDetailView mvpView) {
         mvpView.loadImage(this.photoUrl);
      }
   }

   public class ShowErrorCommand extends ViewCommand<PhotoDetailView> {
      public ShowErrorCommand() {
         super("showError", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(PhotoDetailView mvpView) {
         mvpView.showLoadingError();
      }
   }
}
