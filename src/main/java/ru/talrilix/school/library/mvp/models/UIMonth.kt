package ru.talrilix.school.library.mvp.models

/**
 * A month tab of the journal: its number (1-12) and the name shown on the tab. Two months are the
 * same month when their numbers are equal, so a month built from its number alone finds its tab.
 */
class UIMonth private constructor(
    val number: Int,
    val name: String?
) {

    override fun equals(other: Any?): Boolean = other is UIMonth && other.number == number

    override fun hashCode(): Int = number

    override fun toString(): String = name ?: number.toString()

    class Builder {
        private var number: Int = 0
        private var name: String? = null

        fun setNumber(number: Int): Builder = apply { this.number = number }

        fun setName(name: String?): Builder = apply { this.name = name }

        fun build(): UIMonth = UIMonth(number, name)
    }
}
