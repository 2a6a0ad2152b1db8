/*
 * Passes the map of textbooks with component updates through unchanged when the current profile
 * may be shown updates. Otherwise it returns an empty map, so later steps see nothing to show.
 */
package app.book.update

import io.reactivex.functions.Function
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.TextbookComponent.TextbookComponentVersion as UpdateInfo

class ContactUpdateFilter(private val checkDependencies: UpdateCheckDependencies) :
    Function<Map<TextBook, MutableMap<TextbookComponent, UpdateInfo>>, Map<TextBook, MutableMap<TextbookComponent, UpdateInfo>>> {
    override fun apply(componentsWithUpdate: Map<TextBook, MutableMap<TextbookComponent, UpdateInfo>>): Map<TextBook, MutableMap<TextbookComponent, UpdateInfo>> {
        //Если показ обновлений искомому юзеру до сих пор не был выполнен
        //или время последнего показа уже прошло, тогда
        //показываем сведения об обновлении
        val allow = checkDependencies.dataProvider.getProfile()?.let { profile ->
            return@let profile.profileId != (checkDependencies.baseSettingsManager.preferences.getInt(
                "LAST_UPDATE_SHOW_USER",
                0
            )) ||
                    System.currentTimeMillis() - checkDependencies.baseSettingsManager.preferences.getLong(
                "LAST_UPDATE_SHOW_TIME",
                0
            ) > 0
        } ?: false

        return if (allow) componentsWithUpdate else mapOf()
    }
}
