/*
 * Stands in wherever a callback is required but nothing should happen.
 */
package app.teacher.homework.add

object NoOpAction : () -> Unit {

    override operator fun invoke() {
        // ничего
    }

}
