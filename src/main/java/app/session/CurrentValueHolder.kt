package app.session

import io.reactivex.subjects.BehaviorSubject

/**
 * Holder используется для кеширования значения и в тоже время подписки на любые его изменения.
 */
open class CurrentValueHolder<T>(default: T) {
    val subject: BehaviorSubject<T> = BehaviorSubject.createDefault(default)

    fun getCurrentValue(): T {
        // Never null here, because the subject is created with a default value and always keeps
        // its latest value.
        return subject.value!!
    }
}
