package app.ui.adapter

/**
 * It is used to identify the same item since objects can be equal but represent different variables.
 */
interface Identifiable {
    /**
     * Item identifier
     */
    val id: Any
}
