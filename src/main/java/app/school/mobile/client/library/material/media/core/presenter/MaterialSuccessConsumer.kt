/*
 * Rx success callback that turns a loaded AtomicMaterialDTO into a MediaModel and hands it to the
 * presenter's view state.
 */
package app.school.mobile.client.library.material.media.core.presenter

import app.school.mobile.client.library.material.media.core.view.model.MediaModel
import app.lesson.modal.ExternalLinkOpener
import ru.talrilix.school.library.library.core.repository.model.AtomicMaterialDTO
import ru.talrilix.school.library.library.detail.media.core.presenter.MaterialDetailMediaPresenter
import io.reactivex.functions.Consumer

class MaterialSuccessConsumer<T>(private val presenter : MaterialDetailMediaPresenter) : Consumer<AtomicMaterialDTO> {
    override fun accept(materialDTO: AtomicMaterialDTO) {
        val fileUrlString = ExternalLinkOpener.buildUrl(materialDTO.fileUrl ?: "", false)
        // A null contentType returns before showMedia, so nothing is shown; a null fileUrl instead
        // reaches buildUrl as an empty string.
        presenter.viewState.showMedia(MediaModel(fileUrlString,materialDTO.contentType ?: return))
    }
}
