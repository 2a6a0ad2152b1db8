package app.folder.presenter

import app.folder.model.FolderViewModel

/**
 * Folders by name, case-insensitively; folders without a name come last.
 */
class FolderComparator : Comparator<FolderViewModel> {
    override fun compare(first: FolderViewModel, second: FolderViewModel): Int {
        val a = first.name
        val b = second.name
        return when {
            a == null && b == null -> 0
            a == null -> 1
            b == null -> -1
            else -> a.compareTo(b, ignoreCase = true)
        }
    }
}
