/*
 * Builds a KesFilterFragment whose arguments hold the given KESFilterScreenParams as a Parcelable
 * under PARAMS_KEY.
 */
package app.nav.screens

import android.os.Bundle
import app.kes.filter.ui.KesFilterFragment
import app.kes.filter.ui.KesFilterFragment.KESFilterScreenParams as KesFilterParams

class ParamsCardScreen(
    params: KesFilterParams
) : NavigationTarget(
    fragmentFactory = {
        KesFilterFragment().apply {
            arguments = Bundle().apply {
                // The fragment has to read the params back under this exact key; the same key
                // string also appears in the MelbeVo routes.
                putParcelable("PARAMS_KEY", params)
            }
        }
    }
)
