package app.downloads.view.model

import app.library.model.LibraryCardViewModel

/**
 * Card models plus a count, passed whole to showMaterials.
 */
data class MaterialsState(
    val materials: List<LibraryCardViewModel>,
    val count: Int
)
