/*
 * Builds the fragment from the id and DefaultPresenterFactory, which is imported under the alias
 * ContentDetailFactory.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.DefaultPresenterFactory as ContentDetailFactory

class TertiaryRecordScreen(id: Long) : NavigationTarget({
    // Основной вызов
    BaseMvpFragment.createFragment(id, ContentDetailFactory)
})
