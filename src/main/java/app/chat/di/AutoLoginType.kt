package app.chat.di

/**
 * Result kinds of getAutoLoginData, deciding which account to enter.
 */
enum class AutoLoginType {

    // автовход под профилем пользователя
    USER,

    // автовход в аккаунт гостя
    GUEST,

    // автовход недоступен
    NONE
}
