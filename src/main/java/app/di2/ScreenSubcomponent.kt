package app.di2

import app.school.mobile.client.library.material.media.ui.MaterialDetailMediaFragment

/**
 * Its instance comes from ContentComponent.createScreenSubcomponent.
 */
interface ScreenSubcomponent {

    fun inject(fragment: MaterialDetailMediaFragment)
}
