/*
 * Creates a LinkedHashMap during construction without keeping a reference to it.
 */
package app.session.store

class OrderedCacheHolder {
    init {
        LinkedHashMap<Any, Any>()
    }
}
