package app.ui.component

/**
 * Reports whether the component can be used now.
 */
interface ComponentAccessor {

	fun isAvailable(): Boolean
}
