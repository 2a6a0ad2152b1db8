package ru.talrilix.school.library.jni;

/**
 * Each constant carries a fixed int that valueOf(int) maps back. Renumbering a constant changes
 * which constant an incoming int resolves to.
 */
public enum ListVariantTypes {
    eVariantShow(0),       // !< \brief Слово.

    eVariantShowSecondary(1),

    eVariantSortKey(2),    // !< \brief Ключ сортировки.
    eVariantPartOfSpeech(3), // !< \brief Часть речи.

    eVariantLabel(4),      // !< \brief Регистрационная метка (если есть).
    eSourceSortKey(5),

    eVariantLanguageCode(6),    // !< \brief Код языка.

    eVariantLockFlag(7),        // !< \brief Флаг блокировки.

    eVariantDepth(8),

    eVariantPhrase(9),     // !< \brief фраза или слово.

    eVariantStylePreferences(10),

    eVariantNumeration(11),

    eVariantLocalizationPreferences(12),

    eVariantTextBookLevelType(13),

    eVariantTextBookLevelNumber(14),

    eVariantTextBookLevelDescription(15),

    eVariantNotSortedRealGlobalIndex(16),

    // !< ------------------ грамматическая информация ----------------------

    // !< \brief начало диапазона значений, определяющие грамматическую информацию
    eVariantGrammarInfoBegin(17),

    // !< \brief конец диапазона значений, определяющие грамматическую информацию
    eVariantGrammarInfoEnd(eVariantGrammarInfoBegin.getValue() + 8),

    // !< -------------------   информация для ресурсов ----------------------

    eVariantTypeOfContent(26),      // !< \brief тип содержимого для ресурсов

    eVariantExternArticleLink(27),  // !< \brief ссылка на внешний каталог, куда ведет данная ссылка

    eVariantExternalKey(28),        // !< \brief ключ для открытия данной ссылки во внешнем каталоге

    eVariantInternalKey(29),        // !< \brief "фальшивый" (внутренний) ключ для открытия данной ссылки

    eVariantHtmlSourceName(30),     // !< \brief имя файла с исходным html кодом

    // !< -------------------   информация об авторах ----------------------

    eVariantAuthorName(31),         // !< \brief имя

    eVariantKesID(32),              // !< \brief КЭС идентификатор объекта

    eVariantEnd(33),       // !< \brief конец вектора вариантов

    /**
     * Returned by valueOf(int) for any value that no other constant has.
     */
    eVariantUnknown(0xFFFF);

    private final int _value;

    ListVariantTypes(int valOfEnum) {
        _value = valOfEnum;
    }

    public int getValue() {
        return _value;
    }

    /**
     * @return the constant with the given value, or eVariantUnknown if there is none
     */
    public static ListVariantTypes valueOf(int valOfEnum) {

        // A linear search over values(). It overloads the enum's valueOf(String) and does not
        // replace it.
        for (ListVariantTypes enumCur: values()) {

            if (enumCur._value == valOfEnum) {

                return enumCur;
            }
        }

        // !< Значение не найдено
        return eVariantUnknown;
    }
}
