package app.sharing.folders

import app.auth.session.getUserFavoriteType
import app.factory.storage.MaterialsRepository
import app.folder.provider.SelectFolderInteractor
import app.session.UserSessionData
import app.sharing.folders2.FolderLookupMapper
import app.sharing.folders2.SharingDependencies
import io.reactivex.Single
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.MaterialWithFolderBindDTO
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.MaterialsFoldersInfoRequestDTO

/**
 * Поставщик каталогов, связанных с материалом
 */
class MaterialFoldersProvider(
    internal val repository: SharingDependencies,
    internal val selectFolderInteractor: SelectFolderInteractor,
    internal val materialsRepository: MaterialsRepository,
    val userSessionData: UserSessionData,
) {
    /**
     * Получение списка папок для переданного материала
     *
     * @param materialId id материала
     * @param materialType тип материала
     */
    fun getMaterialFolders(
        materialId: Long,
        materialType: String,
    ): Single<List<MaterialWithFolderBindDTO>?> {
        // The request always carries exactly one material: the one passed in.
        val material = repository.run {
            MaterialsFoldersInfoRequestDTO(
                materials = listOf(
                    MaterialsFoldersInfoRequestDTO.MaterialInfoDTO(
                        materialId = materialId,
                        materialType = materialType,
                    ),
                ),
            )
        }
        // Only folders of the user's favorite type are kept. A null folder list gives an empty
        // list, as the stream cannot carry null. Missing ids become 0 and a missing type becomes "". The material's
        // id and type come from the outer response object, the folder and bind ids from each folder.
        return repository.repository.getFoldersInfo(material)!!
            .firstOrError()
            .map { folders -> folders.filterNotNull() }
            .map(FolderLookupMapper(materialId, materialType))
            .map { materialsFolders ->
                materialsFolders.folders?.filterNotNull()?.filter {
                    it.folderType ==
                            userSessionData.getUserFavoriteType()
                }
                    ?.map {
                        MaterialWithFolderBindDTO(
                            id = it.foldersMaterialId ?: 0,
                            materialId = materialsFolders.id ?: 0,
                            materialType = materialsFolders.type ?: "",
                            folderId = it.id ?: 0,
                        )
                    }.orEmpty()
            }
    }
}
