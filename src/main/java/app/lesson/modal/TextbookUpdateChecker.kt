package app.lesson.modal

import app.book.BookContentProvider
import app.scheduler.SchedulerProvider
import app.session2.TextBookProvider
import java.util.concurrent.Callable
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.TextbookComponent.TextbookComponentVersion

class TextbookUpdateChecker(
    val dataProvider: TextBookProvider,
    val schedulerProvider: SchedulerProvider,
    val bookContentProvider: BookContentProvider) {

    /**
     * @param textBooks textbooks to check
     * @return map  ключ - учебник
     * значение - мапа ключ компонент учебника
     * значение - локальная версия компонента (пустая, если компонент не загружен)
     */
    class UpdatableComponentsCollector(
        val dataProvider: TextBookProvider,
        val bookContentProvider: BookContentProvider,
        val textBooks: List<TextBook>
    ) : Callable<Any?> {

        /**
         * The result is a LinkedHashMap, so textbooks keep their input order, and textbooks with
         * nothing to update are left out.
         */
        @Throws(Exception::class)
        override fun call(): Map<TextBook, HashMap<TextbookComponent, TextbookComponentVersion>> {
            // найдем компоненты учебников, которые можно обновить
            val textbook2updatebleComponentsMap = LinkedHashMap<TextBook, HashMap<TextbookComponent, TextbookComponentVersion>>()
            for (textBook in textBooks) {
                // Maps each component to its local version; an empty version marks a component
                // that is not yet loaded.
                var component2updatebleDataMap = HashMap<TextbookComponent, TextbookComponentVersion>()
                // статус не LOADED && dataProvider.isLoggedIn() == false; - версия о серверной имеет свойство EMPTY, значит НЕ обновляем
                // статус     LOADED && dataProvider.isLoggedIn() == true ; - если на сервере есть данные более новее, обновляем
                // статус не LOADED && dataProvider.isLoggedIn() == true ; - версия о серверной имеет свойство EMPTY, значит ОБНОВЛЯЕМ
                // статус     LOADED && dataProvider.isLoggedIn() == false; - актуально также без версии
                if (dataProvider.isLoggedIn) {
                    val components = textBook.components
                    for (component in components) {
                        // версия компонента на сервере
                        val componentVersionOnServer = component.version
                        val componentStatus = component.status
                        // Components with a null status are skipped entirely.
                        if (componentStatus != null) {
                            if (componentStatus.isLoaded) {
                                // проверка - открывается ли БД компонента
                                val opened = bookContentProvider.openBase(component.filename)
                                if (!opened) {
                                    Tags.w("Ошибка при открытии базы " + component.filename, Throwable(), "CONTENT")
                                    // The break ends the scan of this textbook's components, but
                                    // components gathered before it are still returned.
                                    break
                                }
                                val componentVersionOnClient = TextbookComponentVersion(bookContentProvider.versionInfo())
                                // The base is closed right after reading its version so the next
                                // component can open its own.
                                bookContentProvider.closeBase()

                                // если версия на сервере опередила локальную, записываем компонент в мапу
                                if (componentVersionOnServer.isGreaterThan(componentVersionOnClient)) {
                                    Tags.d("Предложим проапдейтить компонент " + component.id + ", "
                                            + "т.к. версия datf " + componentVersionOnClient + ", а версия на сервере "
                                            + componentVersionOnServer, "BASES_DOWNLOADING")
                                    component2updatebleDataMap[component] = componentVersionOnClient
                                }
                            } else {
                                // если данные не загружены
                                component2updatebleDataMap[component] = TextbookComponentVersion()
                            }
                        }
                    }
                } else {
                    component2updatebleDataMap = HashMap()
                }
                if (!component2updatebleDataMap.isEmpty()) {
                    textbook2updatebleComponentsMap[textBook] = component2updatebleDataMap
                }
            }
            return textbook2updatebleComponentsMap
        }
    }

}
