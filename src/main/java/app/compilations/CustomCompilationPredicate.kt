package app.compilations

import app.folder.provider.FolderEvent

/**
 * Lets through only folder selection events; all other folder events are dropped.
 */
internal object CustomCompilationPredicate : v2.a.r.h<FolderEvent> {

    override fun test(folderEvent: FolderEvent): Boolean = folderEvent is FolderEvent.Selected
}
