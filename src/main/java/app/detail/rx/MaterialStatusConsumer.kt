/*
 * Success path of loadMaterialById. The first item of the pair is shown through the overridable
 * showMaterial, and the second is shown as the cover.
 */
package app.detail.rx

import app.material.model.DetailedMaterialViewModel
import app.sharing.copy.params.SharingMaterialParams
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus

class MaterialStatusConsumer<T>(
    private val presenter: BaseMaterialPresenter<*>
) : Consumer<T> {
    override fun accept(t: T) {
        with(t as Pair<DetailedMaterialViewModel, SharingMaterialParams>) {
            val moderationStatus = first.moderationStatus

            presenter.showMaterial(first)
            presenter.viewState.showCover(second)

            // The moderation status appears only when ownMaterial is true, and a null status shows
            // as UNKNOWN.
            if (second.ownMaterial == true) {
                presenter.viewState.showModerationStatus(
                    moderationStatus ?: MaterialModerationStatus.UNKNOWN
                )
            }
        }
    }
}
