/*
 * Declares an empty class with no fields, methods or behavior.
 */
package app.homework.paragraphs;

public class HomeworkModelPlaceholder {
}
