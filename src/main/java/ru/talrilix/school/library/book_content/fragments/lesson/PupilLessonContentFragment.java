/*
 * Lesson content viewer on the pupil side: the default fragment is FallbackContentFragment, and
 * the not-found message depends on whether the parent is a LessonTestFragment. Inside such a
 * parent, tests, questions and URL entries open in a test fragment that receives savedState; all
 * other entries use the base fragment. On view creation it opens the entry passed under
 * CONTENT_ENTRY_KEY, and every entry opened in a web view gets DisableSelection() run.
 */
package ru.talrilix.school.library.book_content.fragments.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.book.content.ContentViewerFragment;
import app.book.content.FallbackContentFragment;
import app.book.content.MaximizeContentFragment;
import app.book.content.NavigationDirection;
import app.lesson.content.CachedWebContentFragment;
import app.model.info.ContentInfo;
import app.session.init.AppComponentHolder;
import app.lesson.test.ui.LessonTestFragment;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.TestSavedState;

public class PupilLessonContentFragment extends CachedWebContentFragment {
   public static final int zero = 0;
   /**
    * Handed to each test fragment that createFragment builds; nothing in this class assigns it.
    */
   public TestSavedState savedState;

   @Override
   public MaximizeContentFragment createDefaultFragment() {
      return new FallbackContentFragment();
   }

   @Override
   public ContentViewerFragment.MessageProvider createMessageProvider() {
      return new ContentViewerFragment.DefaultMessageProvider() {
         @Override
         public String getMessage() {
            // Evaluated at the moment the message is requested, so it follows the current parent
            // fragment.
            return PupilLessonContentFragment.this.getParentFragment() instanceof LessonTestFragment ? AppComponentHolder.application().getString(R.string.path_is_invalid_pupil_test) : AppComponentHolder.application().getString(R.string.path_is_invalid);
         }
      };
   }

   @Override
   public BookContentFragment createFragment(ContentEntry contentEntry, ContentInfo contentInfo, NavigationDirection direction) {
      // Falls through to the base class unless the parent is a LessonTestFragment and the entry is
      // a test, a question or a URL; a plain paragraph inside a test parent still gets the base
      // fragment.
      if (!(this.getParentFragment() instanceof LessonTestFragment) || !ContentViewerFragment.isTestOrQuestion(contentEntry, contentInfo) && !contentEntry.isUrl()) {
         return super.createFragment(contentEntry, contentInfo, direction);
      } else {
         Tags.d("Открываем фрагмент для отображения теста", "IN_LESSON");
         app.lesson.content.LessonTestFragment testFragment = new app.lesson.content.LessonTestFragment();
         TestSavedState state = this.savedState;
         Tags.d("Запускаем фрагмент для теста", "IN_LESSON");
         testFragment.savedState = state;
         if (testFragment.firstTestEntry != null && !testFragment.firstTestEntry.isTestingSystem()) {
            testFragment.testFinished = false;
            Tags.d("isTestFinished = " + testFragment.testFinished + ";", "IN_LESSON");
         }

         return testFragment;
      }
   }

   @Override
   public void openEntry(ContentEntry contentEntry, BookContentFragment bookContentFragment) {
      super.openEntry(contentEntry, bookContentFragment);
      // The web view may be null, so the script is only sent when one exists.
      if (bookContentFragment.webView != null) {
         bookContentFragment.webView.callJavascript("DisableSelection()");
      }

   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
      // attachToRoot is false because the fragment manager adds the returned view to the
      // container.
      return layoutInflater.inflate(R.layout.pupil_lesson_content_fragment, viewGroup, false);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      Bundle arguments = this.getArguments();
      Tags.d("PupilLessonContentFragment.onViewCreated()", "APP");
      // Without arguments nothing is opened and only a warning is logged; a missing entry inside
      // the arguments is skipped quietly.
      if (arguments != null) {
         ContentEntry contentEntry = (ContentEntry)arguments.getParcelable("CONTENT_ENTRY_KEY");
         Tags.d("Открываем contentEntry при старте фрагмента: " + contentEntry, "APP");
         if (contentEntry != null) {
            this.openContentDefault(contentEntry);
         }

      } else {
         Tags.w("PupilLessonContentFragment был запущен без аргументов", "IN_LESSON");
      }
   }
}
