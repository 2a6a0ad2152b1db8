package app.auth.session.feature.library.material.details.model

/**
 * Content type of an atomic material, as the catalogue API names it in `content_type`
 * (the same values the material type filter sends). The order is the one the code's ordinals read
 * (LibraryPresenter.openElement, DeleteMaterialListener: 4 is a test task).
 */
enum class ContentType2(val apiType: String) {
    LABORATORY("laboratory"),
    IMAGE("image"),
    TEXT("text"),
    FILE("file"),
    TEST("test"),
    SOUND("sound"),
    VIDEO("video");

    /** The value a material's view model carries for this content type. */
    val renderValue: String
        get() = apiType
}
