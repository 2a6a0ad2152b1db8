package app.compilations

import app.folder.provider.FolderEvent

/**
 * Drops the event content so a stream only signals that something happened.
 */
object ToUnitFunction : v2.a.r.g<FolderEvent, Unit> {
    override fun apply(folderEvent: FolderEvent) {}
}
