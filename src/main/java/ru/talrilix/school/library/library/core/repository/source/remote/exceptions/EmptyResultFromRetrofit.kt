/*
 * Signals that a remote call produced neither a result nor an error.
 */
package ru.talrilix.school.library.library.core.repository.source.remote.exceptions

class EmptyResultFromRetrofit : IllegalStateException("Error and response not received")
