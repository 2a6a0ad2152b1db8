package app.ui.util

object ChipResources {
    @JvmField
    var chipLayoutResId: Int = 2131623937
}
