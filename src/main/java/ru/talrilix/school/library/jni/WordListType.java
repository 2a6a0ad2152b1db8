/*
 * Defines the kinds of word list and converts each kind to and from an integer code. getValues
 * encodes a member, valueOf(int) decodes a code, and toString gives the display text. Three code
 * ranges, 256–511, 768–1023 and 1280–1535, are each bounded by a Base and a Last member. When
 * valueOf gets a code inside one of these ranges that has no case of its own, it returns that
 * range's Base member. Codes that match no case and no range decode to Unknown.
 */
package ru.talrilix.school.library.jni;

public enum WordListType
{
    /**
     * Unknown is the result valueOf gives for any code that matches no case or range, and
     * getValues encodes it as 0.
     */
    Unknown,
    Dictionary,
    Catalog,
    AdditionalInfo,
    RegularSearch,
    Sound,
    /**
     * Full text search base
     */
    FullTextSearchBase,
    /**
     * Full text search by headword
     */
    FullTextSearchHeadword,
    /**
     * Full text search by content
     */
    FullTextSearchContent,
    /**
     * Full text search by translation
     */
    FullTextSearchTranslation,
    /**
     * Full text search by example
     */
    FullTextSearchExample,
    /**
     * Full text search by definition
     */
    FullTextSearchDefinition,
    /**
     * Full text search by phrase
     */
    FullTextSearchPhrase,
    /**
     * Full text search last base
     */
    FullTextSearchLast,
    /**
     * Hidden wordbase
     */
    Hidden,
    DictionaryForSearch,
    /**
     * Morphology articles for base forms.
     */
    MorphologyBaseForm,
    /**
     * Morphology articles for inflected forms.
     */
    MorphologyInflectionForm,
    GrammaticTest,
    /**
     * Special base for additional info
     */
    SpecialAdditionalInfoBase,
    /**
     * This member's 1023 is the inclusive top of the 768–1023 range, so any code in it without its
     * own case decodes to SpecialAdditionalInfoBase.
     */
    SpecialAdditionalInfoLast,
    MergedDictionary,
    /**
     * Interactive additional info base
     */
    SpecialAdditionalInteractiveInfoBase,
    /**
     * This member's 1535 is the inclusive top of the 1280–1535 range that decodes to
     * SpecialAdditionalInteractiveInfoBase.
     */
    SpecialAdditionalInteractiveInfoLast,
    MorphologyArticles,
    FullTextAuxiliary,

    /**
     * Учебник
     */
    TextBook,

    /**
     * Тесты
     */
    Tests,

    /**
     * Предметный указатель
     */
    SubjectIndex,

    /**
     * Слайд-шоу
     */
    SlideShow;

    /**
     * Unknown and the range members between FullTextSearchBase and FullTextSearchLast all
     * return 0 here, so valueOf(getValues()) does not round-trip for them.
     */
    public int getValues()
    {
        // The switch has no default, so a member without a case falls through to the final return
        // of 0.
        switch (this)
        {
            case Dictionary:
                return 1;
            case Catalog:
                return 2;
            case AdditionalInfo:
                return 3;
            case RegularSearch:
                return 4;
            case Sound:
                return 5;
            case DictionaryForSearch:
                return 513;
            case MorphologyBaseForm:
                return 514;
            case MorphologyInflectionForm:
                return 515;
            case GrammaticTest:
                return 516;
            case MergedDictionary:
                return 1024;
            case MorphologyArticles:
                return 1536;
            case FullTextAuxiliary:
                return 1542;
            // 256 and 511 are the inclusive bounds that valueOf's default branch uses for the
            // full-text range.
            case FullTextSearchBase:
                return 256;
            case FullTextSearchLast:
                return 511;
            case Hidden:
                return 512;
            case SpecialAdditionalInfoBase:
                return 768;
            case SpecialAdditionalInfoLast:
                return 1023;
            case SpecialAdditionalInteractiveInfoBase:
                return 1280;
            case SpecialAdditionalInteractiveInfoLast:
                return 1535;

            // UI
            case TextBook:
                return 1543;
            case Tests:
                return 1544;
            case SubjectIndex:
                return 1545;
            case SlideShow:
                return 1546;
        }

        // Reached only by members with no case above: Unknown and the full-text members between
        // FullTextSearchBase and FullTextSearchLast.
        return 0;
    }

    /**
     * This overloads the compiler-generated valueOf(String); it looks up an integer code rather
     * than a constant name.
     */
    public static WordListType valueOf(int value)
    {
        switch (value)
        {
            case 2:
                return Catalog;
            case 1:
                return Dictionary;
            case 3:
                return AdditionalInfo;
            case 4:
                return RegularSearch;
            case 5:
                return Sound;
            case 513:
                return DictionaryForSearch;
            case 1024:
                return MergedDictionary;
            case 514:
                return MorphologyBaseForm;
            case 515:
                return MorphologyInflectionForm;
            case 1536:
                return MorphologyArticles;
            case 516:
                return GrammaticTest;
            case 1542:
                return FullTextAuxiliary;
            case 256:
                return FullTextSearchBase;
            // Codes 257 to 262 are matched as explicit cases, so they decode to their own members
            // before the default branch can fold them into FullTextSearchBase.
            case 257:
                return FullTextSearchHeadword;
            case 258:
                return FullTextSearchContent;
            case 259:
                return FullTextSearchTranslation;
            case 260:
                return FullTextSearchExample;
            case 261:
                return FullTextSearchDefinition;
            case 262:
                return FullTextSearchPhrase;
            case 511:
                return FullTextSearchLast;
            case 512:
                return Hidden;
            case 768:
                return SpecialAdditionalInfoBase;
            case 1023:
                return SpecialAdditionalInfoLast;
            case 1280:
                return SpecialAdditionalInteractiveInfoBase;
            case 1535:
                return SpecialAdditionalInteractiveInfoLast;

            // UI-specific
            case 1543:
                return TextBook;
            case 1544:
                return Tests;
            // 1545 and 1546 decode here, and getValues encodes them back.
            case 1545:
                return SubjectIndex;
            case 1546:
                return SlideShow;
            // end UI-specific

            default:
                // a value inside one of the ranges maps to that range's base type
                if(value >= WordListType.FullTextSearchBase.getValues() &&
                        value <= WordListType.FullTextSearchLast.getValues())
                    return WordListType.FullTextSearchBase;
                // The ranges are checked in order, but they do not overlap, so the order does not
                // change the result. For example, 300 returns FullTextSearchBase at the first
                // check, and 900 fails that check and returns SpecialAdditionalInfoBase here.
                if(value >= WordListType.SpecialAdditionalInfoBase.getValues() &&
                        value <= WordListType.SpecialAdditionalInfoLast.getValues())
                    return WordListType.SpecialAdditionalInfoBase;
                // Example: 1400 lies in 1280–1535 and decodes to
                // SpecialAdditionalInteractiveInfoBase.
                if(value >= WordListType.SpecialAdditionalInteractiveInfoBase.getValues() &&
                        value <= WordListType.SpecialAdditionalInteractiveInfoLast.getValues())
                    return WordListType.SpecialAdditionalInteractiveInfoBase;

                // Codes such as 0, 6, negative numbers, 1025–1279 and 1537–1541 reach this line.
                return Unknown;
        }
    }

    @Override
    public String toString()
    {
        // Only three members get custom text, and Catalog is shown as "Phrasebook" rather than its
        // constant name.
        switch (this)
        {
            case Dictionary:
                return "Dictionary";
            case AdditionalInfo:
                return "Additional info";
            case Catalog:
                return "Phrasebook";

        }

        // name() returns the constant's declared identifier, so TextBook displays as "TextBook".
        return name();
    }
}
