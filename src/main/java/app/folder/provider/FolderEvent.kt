package app.folder.provider

/**
 * What happened to the user's folders after a material was put into chosen folders.
 * [isCustomCompilation] tells events about a custom compilation apart from ordinary folders.
 */
sealed class FolderEvent(val isCustomCompilation: Boolean) {
    /** The chosen folders were updated. */
    class Selected(isCustomCompilation: Boolean = false) : FolderEvent(isCustomCompilation)

    /** Updating the folders failed. */
    class UpdateError(val error: Throwable) : FolderEvent(false)
}
