package ru.talrilix.school.data.model.ui.notification

import app.ui.adapter.Identifiable

/**
 * Универсальная модель для отображения в адаптере.
 *
 * @param id               ID класса/параллели или предмета.
 * @param displayName      Текст для отображения.
 * @param isSelected       Флаг выбора.
 * @param type             Тип сущности (CLASS_LEVEL, CLASS_UNIT, SUBJECT).
 * @param extraIds         Дополнительные ID.
 */
data class SelectorAdapterItem(
    val id: Int?,
    val displayName: String,
    var isSelected: Boolean,
    val type: SelectorType,
    val extraIds: MutableList<Int> = arrayListOf()
) : Identifiable {

    /**
     * For type CLASS_UNIT and id 7 the id is "SelectorItem_CLASS_UNITid7"; a null id gives
     * "SelectorItem_CLASS_UNITidnull", so items of one type with null ids share an id.
     */
    override fun getId(): Any = "SelectorItem_${type}id$id"

    /**
     * The adapter shows displayName wherever the item is turned into a string.
     */
    override fun toString(): String = displayName
}
