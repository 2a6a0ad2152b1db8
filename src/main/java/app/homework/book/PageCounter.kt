/*
 * Holds a page counter that starts at zero, next to a ServiceHolder reference.
 */
package app.homework.book

import app.homework.holder.ServiceHolder
import app.session.CurrentValueHolder

class PageCounter(val repository: ServiceHolder) {
    val counter = CurrentValueHolder(0)
}
