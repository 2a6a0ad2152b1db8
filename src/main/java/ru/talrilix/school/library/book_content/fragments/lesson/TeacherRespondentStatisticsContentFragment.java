/*
 * Content viewer for respondent statistics that gives each loaded web view a software layer before
 * the base class handles it. Tests and questions open in a MaximizeContentFragment set up with
 * BACK; other entries use the base fragment.
 */
package ru.talrilix.school.library.book_content.fragments.lesson;

import android.os.Bundle;
import android.view.View;

import app.book.content.ContentViewerFragment;
import app.book.content.MaximizeContentFragment;
import app.book.content.NavigationDirection;
import app.model.info.ContentInfo;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;

public class TeacherRespondentStatisticsContentFragment extends ContentViewerFragment {
   @Override
   public void onEntryLoaded(ContentEntry entry, BookContentFragment fragment) {
      // software layer
      fragment.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      // The layer is set before the base class sees the loaded entry.
      super.onEntryLoaded(entry, fragment);
   }

   @Override
   public BookContentFragment createFragment(ContentEntry entry, ContentInfo info, NavigationDirection appearance) {
      Object fragment;
      // For tests and questions the requested appearance is ignored and BACK is always used.
      if (isTestOrQuestion(entry, info)) {
         fragment = new MaximizeContentFragment();
         Bundle arguments = MaximizeContentFragment.createArguments(NavigationDirection.BACK);
         ((MaximizeContentFragment)fragment).setArguments(arguments);
      } else {
         fragment = super.createFragment(entry, info, appearance);
      }

      return (BookContentFragment)fragment;
   }
}
