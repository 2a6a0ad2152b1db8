/*
 * Declares an empty class with no members or behaviour.
 */
package app.lesson.modal;

public class Placeholder {
}
