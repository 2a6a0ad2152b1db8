/*
 * Sends lesson content commands: a ContentControl action with any number of arguments, or content
 * given by id, path, path type and content type.
 */
package lesson.content;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.muc.commands.ContentControl;

public interface ContentCommands {
   void sendAction(ContentControl.Action action, Object... args);

   void sendContent(String id, String path, LessonStageBookItem.PathType pathType, ContentType contentType);
}
