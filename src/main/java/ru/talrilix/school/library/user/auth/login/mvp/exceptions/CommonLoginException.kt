/*
 * Login exception that always carries the message "Unknown logical exception".
 */
package ru.talrilix.school.library.user.auth.login.mvp.exceptions

class CommonLoginException : Exception("Unknown logical exception")
