/*
 * Lets a screen report which ScreenOrientation it wants.
 */
package app.ui.rx

interface OrientationProvider {

	fun getOrientation(): ScreenOrientation
}
