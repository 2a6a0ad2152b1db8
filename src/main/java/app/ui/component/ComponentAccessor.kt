package app.ui.component

/**
 * Reports whether the component can be used now.
 */
interface ComponentAccessor {

	/**
	 * A component that does not say otherwise can always be used.
	 */
	fun isAvailable(): Boolean = true
}
