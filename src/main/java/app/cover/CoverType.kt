package app.cover

/**
 * Kind of material a detail cover stands for; [indexTypeCover] is the value of the cover's
 * layout attribute that selects it.
 */
enum class CoverType(val indexTypeCover: Int) {
    APP(0),
    LESSON(1),
    TEXTBOOK(2),
    DOCUMENT(3),
    SPECIFICATION(4),
    ELSE(5),
    IMAGE(6),
    HUD_LIT(7),
    TEST(8),
    AUDIO(9),
    VIDEO(10)
}
