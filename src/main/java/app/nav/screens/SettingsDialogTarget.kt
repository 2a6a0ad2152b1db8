package app.nav.screens

import app.lesson.test.ui.PrepareForTestDialog

/**
 * Shows the test preparation dialog full screen, so it covers the whole screen.
 */
class SettingsDialogTarget : NavigationTarget(fragmentFactory = {
    PrepareForTestDialog().apply {
        // The dialog cannot be dismissed by back press or outside touch.
        isCancelable = false
        // Normal dialog style (0) with a fullscreen theme
        setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
    }
})
