package app.folder.provider

/**
 * What happened to the user's folders after a material was put into chosen folders.
 */
sealed class FolderEvent {
    /** The chosen folders were updated. */
    object Selected : FolderEvent()

    /** Updating the folders failed. */
    class UpdateError(val error: Throwable) : FolderEvent()
}
