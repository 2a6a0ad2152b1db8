/*
 * Reopens the fragment's current content entry on the first global layout pass after registration,
 * logs a warning tagged CONTENT_LIFECYCLE, then unregisters itself.
 */
package app.ui.content;

import android.view.ViewTreeObserver;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.textbook.TextbookContentFragment;

public class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final BookContentFragment contentFragment;
   public final ViewTreeObserver observer;

   public ContentLayoutListener(TextbookContentFragment textbookContentFragment, BookContentFragment bookContentFragment, ViewTreeObserver obs) {
      contentFragment = bookContentFragment;
      observer = obs;
   }

   @Override
   public void onGlobalLayout() {
      Tags.w("\u041f\u043e\u0432\u0442\u043e\u0440\u043d\u043e \u0437\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u043c \u0442\u0435\u043a\u0443\u0449\u0438\u0439 \u043a\u043e\u043d\u0442\u0435\u043d\u0442",
            "CONTENT_LIFECYCLE");
      contentFragment.openContent(contentFragment.getContentEntry());
      // Removing the listener here makes the reopen happen once; the observer must still be alive,
      // or ViewTreeObserver throws IllegalStateException.
      observer.removeOnGlobalLayoutListener(this);
   }
}
