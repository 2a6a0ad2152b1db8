/*
 * Screen that builds ChooseTestVariantFragment, passing the variant count as an Int argument under
 * VARIANT_COUNT.
 */
package app.nav.screens

import androidx.core.os.bundleOf
import app.lesson.test.ui.ChooseTestVariantFragment

class VariantCountTarget(variantCount: Int) : NavigationTarget(
    fragmentFactory = {
        ChooseTestVariantFragment().apply { arguments = bundleOf("VARIANT_COUNT" to variantCount) }
    }
)
