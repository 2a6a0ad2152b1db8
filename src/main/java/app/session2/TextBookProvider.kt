package app.session2

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Pair
import base.app.util.common.CommonUtils
import app.auth.session.isOneOf
import app.chat.di.AuthState
import app.chat.di.AuthStateStore
import app.session3.MainSessionProvider
import app.session3.SessionManager
import app.book.BookContentCache
import app.lesson.modal.ContentTypes
import app.lesson.modal.EventDispatcher
import app.lesson.modal.EventDispatcher.EventType
import f.a.a.a.n2.logging.CrashReporter
import app.session.init.AppComponentHolder
import app.jabber.di.DestroyWithDelayTask
import app.jabber.di.SessionLifecycleManager
import library.filters.model.EducationLevel
import app.loader.factory.ProfileSync
import app.di.presenter.ApiScheduler
import app.di.presenter.InstanceIdDeleter
import app.cache.factory.ReportManager
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.api2.queue.RequestQueue
import ru.talrilix.school.library.api2.queue.TaskType
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.report.LessonStatisticsProvider
import ru.talrilix.school.library.model.BookType
import ru.talrilix.school.library.model.EntityType
import ru.talrilix.school.library.model.Subject
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.user.model.Contact
import io.reactivex.Completable
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Holds the current user session and answers lookups on it: textbooks, components, their statuses,
 * profile, subjects and user type. It turns entity sync callbacks and request-queue results into
 * EventDispatcher events, and logout tears the session down.
 */
class TextBookProvider(
    private val lessonStatisticsProvider: LessonStatisticsProvider,
    private val modifyAutoLoginUseCase: AuthStateStore,
        private  val lrsStatisticsProvider: ReportManager,
    @JvmField val backgroundExecutor: Executor,
    private val sessionComponentHolder: SessionLifecycleManager,
    private val mainSessionProvider: MainSessionProvider,
    private val cloudMessagingInteractor: ApiScheduler

) {


    /**
     * Null means logged out, which is what isLoggedIn checks. Logout sets it to null, and each
     * getter here falls back to null or an empty result when it is.
     */
    @Volatile
    var holder: UserSession? = null

    /**
     * When non-null, logout passes it to lrsStatisticsProvider.closeReport.
     */
    var cachedKey: String? = null

    private val entityLoader = EntityLoader()

    //Обратные вызовы загрузки сущностей
    val entityCallbacks: ProfileSync.Callbacks = EntityCallbacks()

    /**
     * The result is handed to AppComponentHolder.postAction rather than handled in place, so
     * handleRequestTaskResult runs wherever postAction schedules it.
     */
    val requestQueueCallbacks = RequestQueue.RequestQueueCallbacks { result, data ->
        Tags.d("onTaskResult: $result", Throwable(), "REQUEST_QUEUE")

        AppComponentHolder.postAction {
            handleRequestTaskResult(result, data)
        }
    }

    /**
     * Merges by id instead of adding duplicates. If a book with the same id exists, it is filled
     * from the incoming one and returned, and the incoming instance is dropped. The lookup spans
     * all gathered types, so a match under another BookType is merged, not added. Returns null
     * with no session, no booksByType map, or no list for this type.
     */
    @Synchronized
    fun putTextBook(textBook: TextBook): TextBook? {
        val bookType = textBook.bookType
        holder?.booksByType?.let {
            val collection = (it[bookType]) ?: return null
            val existingTextBook = this.findTextBookById(textBook.id)
            if (existingTextBook == null) {  //Если такой учебник ещё не загружен, просто добавим его в каталог
                collection.add(textBook)
                return textBook
            } else {
                existingTextBook.fillEmptyFieldsFrom(textBook)
                return existingTextBook
            }
        }
        return null
    }
    @Synchronized
    fun putTextBooks(textBooks: Collection<TextBook>?){
        if(textBooks==null){
            return
        }
        TextBook.prepareTextBooks(textBooks)
        for(textBook in textBooks){
            this.putTextBook(textBook)
        }
    }
    /**
     * Builds a new list on each call, so callers can iterate it while the map changes. Books under
     * a type missing from the map are skipped.
     */
    fun getAllTextBooks(): List<TextBook> {
        // Only the first four BookType constants in declaration order are gathered. Books stored
        // under any later type are never returned here or found by the lookups built on this.
        val types = BookType.values().take(4).toTypedArray()
        val res = mutableListOf<TextBook>()
        holder?.let { holder ->
            types.forEach { type ->
                holder.booksByType?.get(type)?.let { textBooks ->
                    res.addAll(textBooks)
                }
            }
        }
        return res
    }
    @Synchronized
    fun findTextBookById(id: Int): TextBook? {
        if (!isLoggedIn) {
            return null
        }
        // Linear search over the freshly gathered list.
        return TextBook.getTextBookById(getAllTextBooks(), id)
    }
    /**
     * Null comes from two cases, no session or no entry for the id. Only includeDebugInfo decides
     * whether either case is logged.
     */
    fun getComponentStatus(id: Long, includeDebugInfo: Boolean): TextbookComponent.ComponentStatus? {
        if (holder == null) {
            if (includeDebugInfo) {
                Tags.w("holder is null, returning null for getComponentStatus($id)", Throwable(), "COMPONENT_STATUSES")
            }
            return null
        }

        val res = holder?.componentStatuses?.get(id)
        if (res == null && includeDebugInfo) {
            Tags.w("holder.statusesComponents doesnt contain key $id (returning null): ${holder?.componentStatuses}", Throwable(), "COMPONENT_STATUSES")
        }
        return res
    }


    /**
     * Stores the status of component [id] and returns the one stored before; null when there was
     * none or when no user session is held.
     */
    fun updateStatus(id: Long, status: TextbookComponent.ComponentStatus): TextbookComponent.ComponentStatus? {
        return holder?.componentStatuses?.put(id, status)
    }

    fun getContact(): Contact? {
        return holder?.secondaryContact
    }
    /**
     * Keeps the session's Subject objects whose id matches one of the profile's subjects. The
     * outer loop sets the order, so results follow the profile's order. A duplicate id in
     * holder.subjects yields that subject twice, and the result is empty without a profile or
     * session.
     */
    fun getProfileSubjects(): List<Subject> {
        val subjects = mutableListOf<Subject>()

        val sessionProfile = getCurrentProfile()
        val profileSubjects = sessionProfile?.subjects?.toList() ?: listOf()


        for (ps in profileSubjects) {
            holder?.subjects?.forEach { sub ->
                if (sub.id == ps.id) {
                    subjects.add(sub)
                }
            }
        }



        return subjects
    }

    @Synchronized
    fun findBookByComponentId(id: Long): TextBook? {
        // Negative ids are rejected before any search.
        if (id < 0) {
            return null
        }
        return (this.findComponentPair(id, null) ?: return null).first   //first is textbook
    }

    @Synchronized
    fun getComponentByBaseId(baseId: String): TextbookComponent? {
        // The parsed hex id is widened to Long and looked up with no baseId, so only _id is
        // compared.
        return findComponent(BookContentCache.parseHexId(baseId).toLong(), null)
    }

    /**
     * Returns the first match in book-type order, then component order. With baseId null, only _id
     * must match. Otherwise baseVersion must also equal baseId, and TextUtils.equals treats two
     * nulls as equal.
     */
    @Synchronized
    fun findComponentPair(id: Long, baseId: String?): Pair<TextBook, TextbookComponent>? {
        if (!isLoggedIn) {
            Tags.e("Not logged in!", "PROVIDER")
            return null
        }
        // Gathers the full list once just for this count, then again for the loop.
        Tags.i("Textbooks total count: ${getAllTextBooks().size}", "PROVIDER")
        for (book in getAllTextBooks()) {
            for (component in book.components) {
                if (baseId == null) {
                    if (component._id == id) {
                        return Pair(book, component)
                    }
                } else if (TextUtils.equals(baseId, component.baseVersion) && component._id == id) {
                    return Pair(book, component)
                }
            }
        }
        return null
    }
    @Synchronized
    fun findComponent(id: Long, baseId: String?): TextbookComponent? {
        return (this.findComponentPair(id, baseId) ?: return null).second
    }
    fun getUserType(): Profiles.UserType {
        // Falls back to UNKNOWN when there is no profile.
        return getCurrentProfile()?.getType() ?: Profiles.UserType.UNKNOWN
    }
    fun isContentDeveloper(): Boolean {
        return getUserType() == Profiles.UserType.CONTENT_DEVELOPER
    }

    val isGuest: Boolean
        get() = getUserType() === Profiles.UserType.GUEST
    val isLoggedIn: Boolean
        get() = holder != null

    /**
     * Calls getProfile twice, so each call may log a warning when there is no profile.
     */
    val isPupilOrParent: Boolean
        get() = getProfile()?.isPupil == true || getProfile()?.isParent == true
    fun isTeacher(): Boolean {
        // Content developers count as teachers too.
        return getUserType() == Profiles.UserType.TEACHER || isContentDeveloper()
    }
    fun hasUserType(vararg userTypes: Profiles.UserType): Boolean {
        return getUserType().isOneOf(*userTypes)
    }


    inner class EntityLoader {
        @Suppress("UNCHECKED_CAST")
        @Synchronized
        fun <T : Any?> loadEntities(loadedEntities: List<T?>?, type: EntityType, isCache: Boolean) {
            //Данные из кэша принимаем, только пока версия с веб-сервера ещё не доступна
            if (!type.isAvailable
                || !isCache
            ) {
                // Without a profile and a session nothing is recorded. Neither the availability
                // flags nor the event are updated in that case.
                if (getCurrentProfile() == null || holder == null) {
                    return
                }
                // Branches on the constant's position, so reordering EntityType changes which
                // branch runs. Ordinal 3 and any ordinal above 4 skip straight to the availability
                // update and event.
                when (type.ordinal) {
                    0 -> {
                        holder?.bookStatuses = loadedEntities as List<EducationLevel>?
                        EventDispatcher.dispatch(EventType.EDUCATION_LEVELS_LOADED)
                        Tags.d("Education Levels loaded", "INIT_FACADE")
                    }
                    1 -> {
                        CrashReporter.reportMessage("Unsupported case", "APP")
                    }
                    2 -> {
                        getCurrentProfile()?.addCalendarLessons(loadedEntities as List<Nothing>?)
                    }
                    4 -> {
                        // Groups are added only from a cached list, and only while the web version
                        // is not available.
                        if (loadedEntities != null && isCache && !type.isAvailableFromWeb) {
                            getCurrentProfile()?.addGroups(loadedEntities as List<Nothing>)
                        }
                    }
                }
                // Only a null list counts as unavailable; an empty list counts as available. For
                // example, three items from the web give setAvailableFromWeb(true, 3), and []
                // gives (true, 0).
                val isEmpty = loadedEntities == null
                if (isCache) {
                    type.setAvailableFromCache(!isEmpty, if (loadedEntities != null) loadedEntities.size else null)
                } else {
                    type.setAvailableFromWeb(!isEmpty, if (loadedEntities != null) loadedEntities.size else null)
                }
                // The event is looked up per type in EntityType.eventsMap. For ordinal 0, this
                // comes on top of EDUCATION_LEVELS_LOADED.
                EventDispatcher.dispatch(EntityType.eventsMap[type])
            }
        }
    }

    /**
     * Maps ProfileSync callbacks onto EntityLoader: received items count as web data (isCache
     * false), updated items as cache data (isCache true).
     */
    private inner class EntityCallbacks : ProfileSync.Callbacks {
        override fun <T : Any?> onItemsReceived(loadedEntities: List<T>?, type: EntityType?) {
            // A null type throws a NullPointerException here.
            if (type!!.requiresBackgroundPreprocessingOnLoaded()) {
                // Handler() binds to the calling thread's Looper. The executor task only posts
                // back to it, so loadEntities then runs on that calling thread. A caller thread
                // without a Looper makes Handler() throw.
                backgroundExecutor.execute(WebLoadTask(Handler(), loadedEntities, type))
            } else {
                entityLoader.loadEntities(loadedEntities, type, false)
            }
        }

        override fun <T : Any?> onItemsUpdated(loadedEntities: List<T>?, type: EntityType?) {
            if (type!!.requiresBackgroundPreprocessingOnLoaded()) {

                backgroundExecutor.execute(CacheLoadTask(Handler(), loadedEntities, type))

            } else {
                entityLoader.loadEntities(loadedEntities, type, true)
            }
        }

        /**
         * Both branches send the same event with a null payload and differ only in what they log.
         * Listeners have to check cache availability themselves.
         */
        override fun onSyncFailed(type: EntityType?) {
            type!!.setAvailableFromWeb(false, null)
            if (type.isAvailableFromCache) {
                Tags.d("$type is taken from cache, while web version is not available", "ENTITY_TYPE")
                EventDispatcher.dispatch(EntityType.eventsMap[type], null)
            } else {
                Tags.e("$type is not available (neither cache version, nor web).", "ENTITY_TYPE")
                EventDispatcher.dispatch(EntityType.eventsMap[type], null)
            }
        }

        /**
         * Carries the list and type across the executor hop. It ends by posting a runnable that
         * loads them as web data.
         */
        private inner class WebLoadTask(private val handler: Handler, private val loadedEntities: List<Any?>?, private val type: EntityType
        ) : Runnable {
            override fun run() {
                handler.post(WebLoadRunnable())
            }

            private inner class WebLoadRunnable : Runnable {
                override fun run() {
                    entityLoader.loadEntities(loadedEntities, type, false)
                }
            }
        }

        /**
         * Same as WebLoadTask, but loads with isCache true.
         */
        private inner class CacheLoadTask(private val handler: Handler, private val loadedEntities: List<Any?>?, private val type: EntityType
        ) : Runnable {
            override fun run() {
                handler.post(CacheLoadRunnable())
            }

            private inner class CacheLoadRunnable : Runnable {
                override fun run() {
                    entityLoader.loadEntities(loadedEntities, type, true)
                }
            }
        }
    }

    /**
     * A result that arrives after logout is logged and dropped. Otherwise the task type is
     * translated through taskTypeMap and dispatched with the raw result and data.
     */
    private fun handleRequestTaskResult(taskResult: RequestQueue.TaskResult, data: Any?) {
        val retrievedProfile = getCurrentProfile()
        if (retrievedProfile == null) {
            Tags.e("onPostResult: getProfile() == null; Похоже, что пришел результат с сервера, но мы успели разлогиниться", "SIMPLE_DATA_PROVIDER")
        } else {
            EventDispatcher.dispatch(taskTypeMap[taskResult.type], taskResult, data)
        }
    }


    fun getProfile(): UserProfile? {
        return getCurrentProfile()
    }

    /**
     * Runs entirely under the companion lock. The order matters: the report is closed and LOGOUT
     * is dispatched while the profile is still set, and only later is holder cleared.
     */
    fun logout(isAutoLogin: Boolean, doComplete: Boolean) {
        synchronized(lock) {
            Tags.logMilestone("LOGOUT", *Tags.getAllTags())
            Tags.w("LOGOUT", "APP")
            val key = cachedKey
            if (key != null) {
                lrsStatisticsProvider.closeReport(key)
            }
            EventDispatcher.dispatch(EventType.LOGOUT, isAutoLogin, doComplete)       //Вызываем разлогинивание. При этом еще не очищаем все данные
            SessionManager.reset()
            // An automatic login keeps the stored auth state. A manual logout clears it and marks
            // it AFTER_LOGOUT.
            if (!isAutoLogin) {               modifyAutoLoginUseCase.clear()
                modifyAutoLoginUseCase.setAuthState(AuthState.AFTER_LOGOUT)
            }
            (AppComponentHolder.application().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

            ContentTypes.contentTypes.clear()
            QuestionInfoCache.cache.clear()

            Tags.d("Обнуляем профиль при логауте", "LESSON_LIFECYCLE")
            // From here on, isLoggedIn is false, and late request results are dropped by
            // handleRequestTaskResult.
            holder = null


            lessonStatisticsProvider.resetProfiles()

            if (doComplete) {
                // Only when doComplete is set, the session component is destroyed after
                // AUTO_DESTROY_DELAY by a task on its own handler.
                sessionComponentHolder.destroyWithDelayHandler.postDelayed(DestroyWithDelayTask(sessionComponentHolder), AUTO_DESTROY_DELAY)
            }
            // Fire-and-forget on the io scheduler. Subscribing with no callbacks leaves its
            // completion and any error unobserved here.
            Completable.fromAction(InstanceIdDeleter).subscribeOn(cloudMessagingInteractor.schedulerProvider.io()).subscribe()
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(): TextBookProvider {
            // Resolved through the session component on each call, not cached.
            return AppComponentHolder.sessionComponent().textBookProvider()
        }

        @JvmStatic
        fun getCurrentProfile(): UserProfile? {
            val prof = getInstance().holder?.profile
            if (prof == null) {
                Tags.w("getProfile returned null", Throwable(), TextBookProvider::class.java.simpleName)
            }
            return prof
        }



        @JvmField val lock = Any()



        /**
         * One second, that is 1000 ms.
         */
        private val AUTO_DESTROY_DELAY = TimeUnit.SECONDS.toMillis(1)

        /**
         * Built when the companion initializes. Every TaskType must have an entry, or
         * initialization throws IllegalStateException. For example, with three mappings and four
         * TaskType values, the unmapped fourth is named in the message.
         */
        private val taskTypeMap = HashMap<TaskType, EventType>().apply {
            put(TaskType.SEND_BOOKMARK, EventType.SEND_BOOKMARK_RESULT_RECEIVED)
            put(TaskType.TESTING_SYSTEM_SEND_STOP_TEST, EventType.TESTING_SYSTEM_SEND_STOP_TEST_RESULT_RECEIVED)
            put(TaskType.TESTING_SYSTEM_SEND_TEST_ANSWER, EventType.TESTING_SYSTEM_SEND_TEST_ANSWER_RESULT_RECEIVED)
            if (size != TaskType.values().size) {
                val asList = ArrayList(Arrays.asList(*TaskType.values()))
                asList.removeAll(keys)
                val msg = "It seems, you have forgotten to map the following task types on events: $asList"
                Tags.w(msg, "MY_TEXTBOOKS")
                throw IllegalStateException(msg)
            }
        }
    }
}
