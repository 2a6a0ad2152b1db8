package app.textbook.marker;

import ru.talrilix.school.library.model.TextbookComponent;

/**
 * The actions a textbook's component list (TextbookComponentAdapter) asks its host to take on a
 * component.
 */
public interface ComponentMarker {
    void confirmRemoveComponent(TextbookComponent component);

    void showRollbackComponentConfirm(TextbookComponent component);

    void toggleComponentLoad(TextbookComponent component);

    void startUpdateComponent(TextbookComponent component);

    void conductComponentLoading(TextbookComponent component);

    void resumeComponentLoading(TextbookComponent component);
}
