package app.di2

/**
 * Has no members. Its instance comes from ContentComponent.createScreenSubcomponent.
 */
interface ScreenSubcomponent
