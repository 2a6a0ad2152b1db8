package ru.talrilix.school.library.model

//вариант раздачи учебной литературы. Это список детей
class AllocationVariant(val id: Int = 0, children: List<Child> = mutableListOf()) : ArrayList<Child>(children) {
    public override fun clone(): AllocationVariant {
        // Copies the element list into a new variant with the same id; the Child objects
        // themselves are shared, not duplicated.
        return AllocationVariant(id, this)
    }
}
