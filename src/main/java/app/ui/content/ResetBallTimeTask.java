/*
 * Runnable that pushes a zero ball time to the textbook fragment's page script, formatting the
 * time as two-digit minutes and seconds.
 */
package app.ui.content;

import app.book.content.ContentViewerFragment;
import app.lesson.modal.DateFormats;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.talrilix.school.library.book_content.fragments.textbook.TextbookContentFragment;

public final class ResetBallTimeTask implements Runnable {
   public final TextbookContentFragment fragment;

   @Override
   public final void run() {
      ContentViewerFragment contentFragment = this.fragment;
      org.threeten.bp.format.DateTimeFormatter formatter = DateFormats.dottedDateFormat;
      long time = new Date(0L).getTime();
      TimeUnit unit = TimeUnit.MILLISECONDS;
      // With time 0, minutes is 0 and the 0 ms remainder gives 0 seconds, so the script becomes
      // SetResultBallTimeBals(0,'00:00').
      long minutes = unit.toMinutes(time);
      long seconds = unit.toSeconds(time - TimeUnit.MINUTES.toMillis(minutes));
      // Resets the ball timer on the page to a zero "mm:ss" value
      String script = "SetResultBallTimeBals(0,'"
            + String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds))
            + "')";
      // The textbook fragment is used through its ContentViewerFragment type, whose evaluateScript
      // receives the built string.
      contentFragment.evaluateScript(script);
   }

   public ResetBallTimeTask(TextbookContentFragment fragment) {
      this.fragment = fragment;
   }
}
