package app.favourites.factory

import api.client.SchoolApi
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage

/**
 * Вспомогательный класс для хранения и последующего доступа к хранилищам
 *
 * @property localStorage Локальное хранилище
 * @property remoteStorage Хранилище данных в сети
 */
class RatingStorage(
        val localStorage: MaterialsLocalStorage,
        val remoteStorage: SchoolApi
)
