/*
 * Login exception without a message; only its type identifies it.
 */
package ru.talrilix.school.library.user.auth.login.mvp.exceptions

public class WrongAuthDataException : Exception() {
}
