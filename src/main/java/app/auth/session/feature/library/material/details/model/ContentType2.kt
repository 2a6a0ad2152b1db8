package app.auth.session.feature.library.material.details.model

/**
 * Content type of an atomic material, as the catalogue API names it in `content_type`
 * (the same values the material type filter sends).
 */
enum class ContentType2(val apiType: String) {
    LABORATORY("laboratory"),
    IMAGE("image"),
    TEXT("text"),
    VIDEO("video"),
    SOUND("sound"),
    TEST("test"),
    FILE("file");

    /** The value a material's view model carries for this content type. */
    val renderValue: String
        get() = apiType
}
