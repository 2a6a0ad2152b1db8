/*
 * Single-method interface for objects that can be told to refresh.
 */
package app.lesson.conduction;

public interface Refreshable {
    void refresh();
}
