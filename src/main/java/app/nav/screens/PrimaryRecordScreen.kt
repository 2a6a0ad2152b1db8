/*
 * Builds the screen's fragment by passing the id together with FileDetailFactory to
 * BaseMvpFragment.createFragment, and the lambda returns that fragment.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.FileDetailFactory

class PrimaryRecordScreen(id: Long) : NavigationTarget({
    // Основной вызов - делегируем создание фабрике
    val fragment = BaseMvpFragment.createFragment(id, FileDetailFactory)

    fragment
})
