package ru.talrilix.school.utils

/**
 * The outcome of a server request: Success with the data, or Failure with the server's message.
 * data is null on failure.
 */
sealed class RequestResult<out T>(val data: T?) {

    class Success<out T>(data: T) : RequestResult<T>(data)

    class Failure(val message: String?) : RequestResult<Nothing>(null)
}
