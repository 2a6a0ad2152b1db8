package app.book.content;

import ru.talrilix.school.R;

/**
 * Side from which a content page appears in the textbook viewer: FRONT opens over the current
 * page, BACK replaces it underneath. Stored in parcels by name.
 */
public enum NavigationDirection {
    BACK(R.id.back_container),
    FRONT(R.id.front_container);

    /**
     * The view of the content fragment that holds the pages opened from this side.
     */
    private final int containerId;

    NavigationDirection(int containerId) {
        this.containerId = containerId;
    }

    public int id() {
        return containerId;
    }
}
