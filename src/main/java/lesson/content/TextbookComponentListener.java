/*
 * Callbacks for changes to textbook components: added, removed, selected, updated, moved to a
 * position, or changed with an enabled flag and a DownloadStatus.
 */
package lesson.content;

import app.download.manager.DownloadStatus;

import ru.talrilix.school.library.model.TextbookComponent;

public interface TextbookComponentListener {
   void onComponentAdded(TextbookComponent component);

   void onComponentChanged(TextbookComponent component, boolean enabled, DownloadStatus status);

   void onComponentPositioned(TextbookComponent component, int position);

   void onComponentRemoved(TextbookComponent component);

   void onComponentSelected(TextbookComponent component);

   void onComponentUpdated(TextbookComponent component);
}
