/*
 * Passes only folder events that are FolderEvent.Selected and filters out every other event.
 */
package app.compilations

import app.folder.provider.FolderEvent

internal object CustomCompilationPredicate : io.reactivex.functions.Predicate<FolderEvent> {

    override fun test(folderEvent: FolderEvent): Boolean = folderEvent is FolderEvent.Selected
}
