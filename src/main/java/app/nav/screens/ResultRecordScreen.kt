/*
 * The lambda's only expression is the result of BaseMvpFragment.createFragment for the id and
 * ImageDetailFactory, so that result becomes the fragment.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.ImageDetailFactory

class ResultRecordScreen(id: Long) : NavigationTarget({
    // Используем BaseMvpFragment для создания фрагмента.
    BaseMvpFragment.createFragment(id, ImageDetailFactory)
})
