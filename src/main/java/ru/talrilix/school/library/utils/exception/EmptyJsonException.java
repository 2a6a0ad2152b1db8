/*
 * Checked exception with no fields; only its type tells cases apart.
 */
package ru.talrilix.school.library.utils.exception;

public class EmptyJsonException extends Exception {
}
