/*
 * Reads the saved UI theme style resource from the plain "app_preferences" file, and falls back to
 * the purple AppTheme when no value is saved.
 */
package app.auth3

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StyleRes
import ru.talrilix.school.R

/**
 * Незашифрованные настройки приложения.
 */
class AppThemePreferences(context: Context) {

    val sharedPrefs: SharedPreferences =
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Получить значение темы приложения
     */
    @StyleRes
    fun getUiTheme(): Int = sharedPrefs.getInt(
        "ui_theme",
        R.style.AppTheme_ThemePurple
    )

}
