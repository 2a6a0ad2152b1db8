package ru.talrilix.school.data.model.ui.notification

/**
 * Показывает, какая сущность сейчас выбирается.
 */
enum class SelectorType {
    /**
     * Tells how SelectorAdapterItem.id is read.
     */
    CLASS_LEVEL, // ID параллели
    CLASS_UNIT,  // ID класса
    SUBJECT      // ID предмета
}
