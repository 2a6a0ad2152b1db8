/*
 * Builds the fragment from the id and ComposedDocumentFactory, imported as DocumentDetailFactory
 * and passed by the named argument factory.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.ComposedDocumentFactory as DocumentDetailFactory

class SecondaryRecordScreen(id: Long) : NavigationTarget({
    val fragment = BaseMvpFragment.createFragment(id, factory = DocumentDetailFactory)

    fragment
})
