package ru.talrilix.school.data.model.ui.notification

import app.ui.adapter.Identifiable

/**
 * Универсальная модель для отображения в адаптере.
 *
 * @param itemId           ID класса/параллели или предмета.
 * @param displayName      Текст для отображения.
 * @param isSelected       Флаг выбора.
 * @param type             Тип сущности (CLASS_LEVEL, CLASS_UNIT, SUBJECT).
 * @param extraIds         Дополнительные ID.
 */
data class SelectorAdapterItem(
    val itemId: Int?,
    val displayName: String,
    var isSelected: Boolean,
    val type: SelectorType,
    val extraIds: MutableList<Int> = arrayListOf()
) : Identifiable {

    /**
     * For type CLASS_UNIT and id 7 the id is "SelectorItem_CLASS_UNITid7"; a null id gives
     * "SelectorItem_CLASS_UNITidnull", so items of one type with null ids share an id.
     */
    override val id: Any
        get() = "SelectorItem_${type}id$itemId"

    /**
     * The adapter shows displayName wherever the item is turned into a string.
     */
    override fun toString(): String = displayName
}
