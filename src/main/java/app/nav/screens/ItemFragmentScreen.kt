/*
 * Builds a KesSubFilterFragment and puts the given ControllableItemDTO in its arguments Bundle
 * under the key KES_TAG.
 */
package app.nav.screens

import android.os.Bundle
import app.kes.filter.ui.KesSubFilterFragment
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

class ItemFragmentScreen(
    item: ControllableItemDTO
) : NavigationTarget(
    fragmentFactory = {
        KesSubFilterFragment().apply {
            arguments = Bundle().apply {
                // putSerializable only accepts a Serializable value, so ControllableItemDTO must
                // stay Serializable for this line to compile.
                putSerializable("KES_TAG", item)
            }
        }
    }
)
