package app.content;

import java.util.List;

import ru.talrilix.school.library.model.TextbookComponent;

/**
 * The components a list of textbook components shows, in the order it shows them.
 */
public interface ComponentContainer extends Iterable<TextbookComponent> {
    List<TextbookComponent> getComponents();
}
