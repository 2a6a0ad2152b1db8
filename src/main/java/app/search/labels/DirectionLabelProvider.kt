/*
 * Supplies the lowercase label of a sort direction, or null without one.
 */
package app.search.labels

import app.search.order.SortDirection

class DirectionLabelProvider(val direction: SortDirection?) : () -> String? {
    override fun invoke(): String? = direction?.toString()
}
