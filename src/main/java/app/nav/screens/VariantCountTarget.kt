package app.nav.screens

import app.lesson.test.ui.ChooseTestVariantFragment

/**
 * The count is captured as given; this target does not check its range.
 */
class VariantCountTarget(variantCount: Int) : NavigationTarget(
    fragmentFactory = {
        ChooseTestVariantFragment.newInstance(variantCount)
    }
)
