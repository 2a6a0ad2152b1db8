/*
 * Shares two Lato appliers. For example, "Medium" gives Lato-Medium.ttf.
 */
package app.ui.font

class LatoFont(suffix: String): FontApplier("Lato-$suffix.ttf") {

	companion object {
		val medium = LatoFont("Medium")
		val regular = LatoFont("Regular")
	}
}
