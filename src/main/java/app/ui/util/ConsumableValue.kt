package app.ui.util

/**
 * Обёртка, предназначенная для универсального применения.
 * Предотвращает повторное использование значения для event'а
 */
open class ConsumableValue<out T>(private val content: T) {

    private var consumed = false

    /**
     * Returns content on the first call and null on every later call. For a nullable T, a null
     * result cannot tell these cases apart.
     */
    fun consume(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }
}
