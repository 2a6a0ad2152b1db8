package app.book.content;

/**
 * Side from which a content page appears in the textbook viewer: FRONT opens over the current
 * page, BACK replaces it underneath. Stored in parcels by name.
 */
public enum NavigationDirection {
    BACK,
    FRONT
}
