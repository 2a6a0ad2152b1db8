package app.di.modules;

import android.content.Context;

import app.di.context.TextbookComponentPreferences;
import ru.talrilix.school.library.model.TextbookComponent;

/**
 * Binds one TextbookComponent into its own small graph: the component's preferences file is
 * made for the instance the module was created with.
 */
public class TextbookComponentModule {
    private final TextbookComponent textbookComponent;

    public TextbookComponentModule(TextbookComponent textbookComponent) {
        this.textbookComponent = textbookComponent;
    }

    public TextbookComponentPreferences provideTextbookInfoStorage(Context context) {
        return new TextbookComponentPreferences(context, textbookComponent);
    }
}
