/*
 * Maps any folder event to Unit, dropping the event's content.
 */
package app.compilations

import app.folder.provider.FolderEvent

object ToUnitFunction : io.reactivex.functions.Function<FolderEvent, Unit> {
    override fun apply(folderEvent: FolderEvent) {}
}
