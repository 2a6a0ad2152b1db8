/*
 * Lesson content viewer on the teacher's side that reports navigation and media events to the host
 * activity, which must implement ContentCommands. Every entry opens in a FallbackContentFragment.
 * Opening, previewing or restoring an entry sends its base id, content id and path type; reading
 * progress sends a scroll percentage and page id; slideshow, video and slide swipes send their
 * matching actions. Opened pages get text selection blocked, and tests or questions get user input
 * disabled as well.
 */
package ru.talrilix.school.library.book_content.fragments.lesson;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.auth.session.CommonUtilsKt;
import app.book.content.FallbackContentFragment;
import app.book.content.HistoryStack;
import app.book.content.MaximizeContentFragment;
import app.book.content.NavigationDirection;
import app.lesson.content.CachedWebContentFragment;
import app.model.info.ContentInfo;
import lesson.content.ContentCommands;
import f.a.a.a.n2.logging.CrashReporter;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.AtomicContentEntry;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.HistoryEntry;
import ru.talrilix.school.library.model.muc.commands.ContentControl;

public class TeacherLessonContentFragment extends CachedWebContentFragment {
   public FrameLayout contentLayout;
   /**
    * Looks up the activity on every call, so a recreated activity is reached and nothing is sent
    * while getActivity returns null.
    */
   public final ContentCommands commandHandler = new ContentCommands() {
      @Override
      public void sendAction(ContentControl.Action action, Object... objects) {
         ContentCommands commandHandler = TeacherLessonContentFragment.findCommandHandler(TeacherLessonContentFragment.this);
         if (commandHandler != null) {
            commandHandler.sendAction(action, objects);
         }

      }

      @Override
      public void sendContent(String s, String s1, LessonStageBookItem.PathType pathType, ContentType contentType) {
         ContentCommands commandHandler = TeacherLessonContentFragment.findCommandHandler(TeacherLessonContentFragment.this);
         if (commandHandler != null) {
            commandHandler.sendContent(s, s1, pathType, contentType);
         }

      }
   };

   /**
    * Returns null in two cases: no activity, which is silent, or an activity that does not
    * implement ContentCommands, which also sends a crash report message.
    */
   public static ContentCommands findCommandHandler(TeacherLessonContentFragment fragment) {
      ContentCommands contentCommands = null;
      androidx.fragment.app.FragmentActivity parentActivity = fragment.getActivity();
      if (parentActivity != null) {
         if (!(parentActivity instanceof ContentCommands)) {
            String errorMessage = "Активити, содержащая TeacherLessonContentFragment, должна реализовывать интерфейс ContentCommandHandler";
            CrashReporter.reportMessage(errorMessage, "IN_LESSON");
         } else {
            contentCommands = (ContentCommands)parentActivity;
         }
      }

      return contentCommands;
   }

   @Override
   public BookContentFragment createFragment(ContentEntry contentEntry, ContentInfo contentInfo, NavigationDirection direction) {
      MaximizeContentFragment maximizeFragment = new FallbackContentFragment();
      Bundle arguments = MaximizeContentFragment.createArguments(direction);
      maximizeFragment.setArguments(arguments);
      return maximizeFragment;
   }

   @Override
   public FrameLayout getOverlay() {
      // Falls back to extraViewContainer whenever contentLayout is null.
      return this.contentLayout != null ? this.contentLayout : this.extraViewContainer;
   }

   @Override
   public void openEntry(ContentEntry contentEntry, BookContentFragment fragment) {
      super.openEntry(contentEntry, fragment);
      // Scripts run only while the fragment has an activity and a view and is not detached. The
      // onselectstart handler goes to every page, then DisableUserInput for tests or questions or
      // DisableSelection otherwise, then addVideoListenersOnce.
      if (this.getActivity() != null && this.getView() != null && !this.isDetached()) {
         this.evaluateScript("document.onselectstart = function() {return false;}");
         if (CommonUtilsKt.isTestOrQuestion(contentEntry)) {
            this.evaluateScript("DisableUserInput()");
         } else {
            this.evaluateScript("DisableSelection()");
         }

         this.evaluateScript("addVideoListenersOnce()");
      }
   }

   /**
    * Atomic entries are sent by their atomic id with path type ATOMIC; any other entry is sent by
    * its show-content id as PARAGRAPH.
    */
   public final void sendEntryToHandler(ContentEntry contentEntry) {
      String atomicIdStr;
      LessonStageBookItem.PathType pathType;
      if (contentEntry instanceof AtomicContentEntry) {
         atomicIdStr = ((AtomicContentEntry)contentEntry).getAtomicIdStr();
         pathType = LessonStageBookItem.PathType.ATOMIC;
      } else {
         atomicIdStr = contentEntry.getShowContentId();
         pathType = LessonStageBookItem.PathType.PARAGRAPH;
      }

      this.commandHandler.sendContent(contentEntry.getBaseIdHexStr(), atomicIdStr, pathType, contentEntry.getContentType());
   }

   @Override
   public boolean handleBackPressed() {
      // Returns false when nothing is shown, leaving the back press to the caller.
      if (this.getCurrentFragment() == null) {
         return false;
      } else if (this.closeFullscreenOrImage()) {
         return true;
      } else {
         HistoryStack history = this.history;
         // Closes only the current entry when history is past its first item and that entry
         // appeared FRONT; otherwise the whole content is dismissed. Every branch from here
         // returns true.
         if (history.currentIndex > 0 && history.getCurrentEntry().getAppearance() == NavigationDirection.FRONT) {
            this.onClose();
         } else {
            this.contentCallback.onDismiss();
         }

         return true;
      }
   }

   @Override
   public void onEntryAppearance(ContentEntry contentEntry, NavigationDirection direction) {
      // The entry is opened locally first, then reported to the handler.
      this.openContent(contentEntry, direction, false);
      this.sendEntryToHandler(contentEntry);
   }

   @Override
   public void onEntryContent(ContentEntry contentEntry, String lastViewedPageId) {
      // The last viewed page is recorded only if the entry is already in history.
      HistoryEntry historyEntry = this.history.findEntry(contentEntry);
      if (historyEntry != null) {
         historyEntry.setLastViewedLabel(lastViewedPageId);
      }

      if (this.getCurrentFragment() != null) {
         ContentCommands handler = this.commandHandler;
         ContentControl.Action scroll = ContentControl.Action.scroll;
         Object[] args = new Object[2];
         WebView webView = this.getCurrentFragment().webView;
         // Float division, so a zero content height throws nothing: Math.round turns infinity into
         // Integer.MAX_VALUE and NaN (scroll 0 over height 0) into 0.
         float contentHeight = webView.getContentHeight();
         // Scroll position as a rounded percentage of content height: scrollY 500 with height 2000
         // gives 25.
         args[0] = Math.round(webView.getScrollY() / contentHeight * 100.0F);
         args[1] = lastViewedPageId;
         handler.sendAction(scroll, args);
      }

   }

   @Override
   public void onEntryPreview(ContentEntry contentEntry) {
      this.sendEntryToHandler(contentEntry);
   }

   @Override
   public void onSlideshowStart(String slideshowId) {
      this.commandHandler.sendAction(ContentControl.Action.startSlideshow, slideshowId);
   }

   @Override
   public void onSlideshowStop(String slideshowId) {
      this.commandHandler.sendAction(ContentControl.Action.stopSlideshow, slideshowId);
   }

   @Override
   public void onVideoPlay(String id, String url) {
      this.commandHandler.sendAction(ContentControl.Action.startVideo, id, url);
   }

   @Override
   public void onVideoStop(String id) {
      this.commandHandler.sendAction(ContentControl.Action.stopVideo, id);
   }

   @Override
   public void restoreFromHistory(HistoryEntry historyEntry, HistoryEntry historyEntry1) {
      super.restoreFromHistory(historyEntry, historyEntry1);
      // The second history entry is the one reported after the base class restores.
      this.sendEntryToHandler(historyEntry1.getEntry());
   }

   @Override
   public void swipeToPosition(int position) {
      // The slide position is the only argument sent with goToSlide.
      this.commandHandler.sendAction(ContentControl.Action.goToSlide, position);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
   }
}
