/*
 * Once a detailed material arrives, reports it as viewed through the remote API and runs
 * MaterialViewMarker with the repository and the same DTO on each response. The subscription goes
 * into the presenter's disposables, so it can be cleared along with the presenter's other work.
 * The incoming pair is not read; only the id given at construction matters.
 */
package app.detail.rx

import app.material.model.DetailedMaterialViewModel
import app.materials.detail.MaterialViewMarker
import app.sharing.copy.params.SharingMaterialParams
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import ru.talrilix.school.library.library.core.repository.model.MaterialForMarkAsViewedDTO

class MarkViewedConsumer(private val presenter: BaseMaterialPresenter<*>,
                         private val materialId: Long?) : Consumer<Pair<DetailedMaterialViewModel, SharingMaterialParams>> {
    override fun accept(materialStringPair: Pair<DetailedMaterialViewModel, SharingMaterialParams>) {
        // A null id ends the call before any request or subscription is made.
        materialId?: return

        // The material type comes from the presenter, not from the received view model.
        val entity = MaterialForMarkAsViewedDTO(materialId, presenter.getMaterialType())

        presenter.interactor.repository.remote.api.markMaterialViewed(entity)
            .doOnNext(MaterialViewMarker(presenter.interactor.repository, entity))
            .subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER)
            .also { presenter.addToDisposables(it) }
    }
}
