/*
 * Orientation modes a screen can request. ComponentFragment returns SENSOR or PORTRAIT.
 */
package app.ui.rx

enum class ScreenOrientation {
	PORTRAIT,
	SENSOR,
	LANDSCAPE,
	UNSET
}
