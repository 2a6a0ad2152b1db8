package app.ui.fullscreen

/**
 * Told when a web page's video enters or leaves full screen, so a lesson screen can hide and show
 * its own panels.
 */
interface FullscreenCallback {
    fun onFullscreenEntered()

    fun onFullscreenExited()
}
