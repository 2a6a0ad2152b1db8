package app.info.message

/**
 * A step of the info screen's work that runs in the view model's coroutine scope.
 */
interface CoroutineTask<T> {
    suspend fun invokeSuspend(): T
}
