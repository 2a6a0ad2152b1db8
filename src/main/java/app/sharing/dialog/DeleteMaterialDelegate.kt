package app.sharing.dialog

import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

/**
 * The screen that asks whether to delete the user's own material; the confirmation's listener
 * deletes through its sharing presenter.
 */
interface DeleteMaterialDelegate {
    fun getPresenter(): SharingPresenter
}
