/*
 * Profile id plus auto-login mode; AuthStateStoreImpl sets a real id only for USER.
 */
package app.chat.di

data class AutoLoginData(
    val profileId: Int,
    val type: AutoLoginType
)
