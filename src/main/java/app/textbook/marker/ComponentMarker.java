package app.textbook.marker;

/**
 * Marker with no members; only the type itself carries meaning.
 */
public interface ComponentMarker {
}
