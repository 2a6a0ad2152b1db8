package app.nav.screens

import android.os.Bundle
import app.journal.finals.view.MelbeVoPhoneFragment
import melbevo.params.MelbeVoScreenParams

/**
 * Phone variant; the params go into fragment arguments, so they survive fragment recreation.
 */
class ParamsFragmentScreen(params: MelbeVoScreenParams) : NavigationTarget(
    fragmentFactory = {
        MelbeVoPhoneFragment().also {
            it.arguments = Bundle().apply {
                // Same "PARAMS_KEY" as MelbeVoScreen, so both routes carry one params type.
                putParcelable("PARAMS_KEY", params)
            }
        }
    }
)
