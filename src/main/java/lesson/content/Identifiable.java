/*
 * Anything that exposes an integer identifier through getId().
 */
package lesson.content;

public interface Identifiable {
   int getId();
}
