package app.sharing.copy

/**
 * Возвращает имя папки по переданному ID
 */
internal class FolderNameLookup(private val owner: CopyMaterialToFolders) : (Long) -> String {

    /**
     * @param folderId ID папки, имя которой необходимо получить
     *
     * @return имя папки
     */
    override fun invoke(folderId: Long): String {
        // An unknown folderId gives "", not an error.
        return owner.folderNames[folderId]?.name ?: ""
    }
}
