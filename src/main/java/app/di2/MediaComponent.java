package app.di2;

import app.di.modules.TextbookComponentModule;
import ru.talrilix.school.library.model.TextbookComponent;

/**
 * The graph of one textbook component (one downloadable base of a book); AppComponent's
 * getMediaComponent() gives its builder, which takes the component's module.
 */
public interface MediaComponent {

    void inject(TextbookComponent textbookComponent);

    interface Builder {
        Builder textbookComponentModule(TextbookComponentModule module);

        MediaComponent build();
    }
}
