/*
 * Contract for a view that shows an error message, which may be null.
 */
package melbevo.view

interface ErrorView {
    fun showError3(error: String?)
}
