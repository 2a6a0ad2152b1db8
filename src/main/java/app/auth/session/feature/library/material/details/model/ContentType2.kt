package app.auth.session.feature.library.material.details.model

/**
 * The kind of a library material, by the content type name the catalogue API gives it
 * (contentTypeByName, DetailedMaterial.resolveContentKind).
 */
enum class ContentType2(val apiType: String) {
    LABORATORY("laboratory"),
    IMAGE("image"),
    TEXT("text"),
    VIDEO("video"),
    SOUND("sound"),
    TEST("test"),
    FILE("file");

    /**
     * The name a material's detail screen compares its content type with.
     */
    val renderValue: String
        get() = apiType
}
