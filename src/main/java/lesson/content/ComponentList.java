/*
 * A collection of textbook components that can be iterated directly or read as a List through
 * getComponents().
 */
package lesson.content;

import java.util.List;

import ru.talrilix.school.library.model.TextbookComponent;

public interface ComponentList extends Iterable<TextbookComponent> {
   List<TextbookComponent> getComponents();
}
