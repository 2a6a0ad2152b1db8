package app.chat.di

/**
 * Stored by name, so renaming a constant breaks saved values.
 */
enum class AuthState {

    // Авторизовался
    AUTHORIZED,

    // Не авторизован
    NOT_AUTHORIZED,

    // Разлогинился
    AFTER_LOGOUT
}
