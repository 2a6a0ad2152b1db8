/*
 * Marks fragments that take a refresh call pushed down through a fragment tree.
 */
package app.lesson.conduction

interface Refreshable2 {
    fun refresh()
}
