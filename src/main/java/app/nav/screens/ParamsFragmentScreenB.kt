/*
 * Builds a MelbeVoTabletFragment whose arguments hold the MelbeVoScreenParams under PARAMS_KEY,
 * the same key that ParamsFragmentScreen uses.
 */
package app.nav.screens

import android.os.Bundle
import app.journal.finals.view.MelbeVoTabletFragment
import melbevo.params.MelbeVoScreenParams

class ParamsFragmentScreenB(params: MelbeVoScreenParams) : NavigationTarget(
    fragmentFactory = {
        MelbeVoTabletFragment().also {
            it.arguments = Bundle().apply {
                putParcelable("PARAMS_KEY", params)
            }
        }
    }
)
