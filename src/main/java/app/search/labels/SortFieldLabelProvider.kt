/*
 * Supplies the lowercase label of a sort field, or null without one.
 */
package app.search.labels

import app.search.order.SortField

class SortFieldLabelProvider(val sortField: SortField?) : () -> String? {
    override fun invoke(): String? = sortField?.toString()
}
