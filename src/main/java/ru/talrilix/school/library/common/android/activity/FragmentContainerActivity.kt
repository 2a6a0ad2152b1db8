package ru.talrilix.school.library.common.android.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.auth.session.lazyFromAppComponent
import app.auth.session.toHashSet
import app.di.providers.DialogState
import lesson.loading.LessonLoadingComponentsDialog
import app.lesson.modal.EventDispatcher
import app.test.dialog.ActivityAwareFragment
import app.test.dialog.MessageDialogFragment
import app.test.dialog.OkMessageDialogFragment
import app.ui.base.EventAwareFragment
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData

class FragmentContainerActivity : EventAwareFragment(), ActivityAwareFragment.Host,
    DialogInterface.OnClickListener {

    @Suppress("PrivatePropertyName")
    private val AUTH_SESSION by lazyFromAppComponent { getLibraryComponent() }

    @Suppress("PrivatePropertyName")
    private val PROPERTY_STORE by lazyFromAppComponent { getTeacherComponent() }

    companion object {
        private const val FRAGMENT_EXTRAS = "fragment_extras"
        private const val FRAGMENT_NAME = "fragment_name"

        /**
         * Используйте этот метод для создания интента, передаваемого для
         * вызова *[Context.startActivity(Intent)]* или
         * аналогичного метода.
         * Это нужно для того, чтобы ваш Activity получил нужные ему данные во
         * *[Fragment.getArguments()]*.
         *
         * @param context          контекст, передаваемый для создания интента
         * @param fragmentClass    класс фрагмента, который следует создать и запустить
         * @param fragmentArguments аргументы, которые следует передать через
         * *[Fragment.setArguments(Bundle)]*
         */
        @JvmStatic
        fun createIntent(context: Context,
                         fragmentClass: Class<out Fragment?>,
                         fragmentArguments: Bundle?): Intent {
            val intent = Intent(context, FragmentContainerActivity::class.java)
            intent.putExtra(FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(FRAGMENT_EXTRAS, fragmentArguments)
            // вне Activity запуск возможен только в новой задаче
            if (context !is Activity) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    private var currentFragment: Fragment? = null

    override fun getSubscribedEvents(): Set<EventDispatcher.EventType> {
        return toHashSet(
            EventDispatcher.EventType.LESSON_LOADING_COMPONENTS_DIALOG_FRAGMENT_DISMISSED
        )
    }

    override fun handleEvent(event: EventDispatcher.EventType, extra: Array<out Any>) {
        /*
            Когда диалог загрузки компонентов закрыт, закрываем и Activity,
            если в нём показан именно LessonLoadingComponentsDialog.
         */
        if (event === EventDispatcher.EventType.LESSON_LOADING_COMPONENTS_DIALOG_FRAGMENT_DISMISSED &&
            currentFragment is LessonLoadingComponentsDialog
        ) {
            // Only closes when the hosted fragment is the loading dialog; other fragments ignore
            // this event.
            finish()
        }
    }

    /**
     * Tapping any button of the login prompt dialog closes the container.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a login redirect is needed, no fragment is set up and currentFragment stays null.
        if (needsLoginRedirect) return
        val intent = intent
        // The extra is required; an intent not built by createIntent fails here with a
        // NullPointerException.
        val fragmentName = intent.getStringExtra(FRAGMENT_NAME)!!
        /*
            Если фрагмент LessonLoadingComponentsDialog, то перед показом
            дополнительно проверяем свойство isShowingDownloadDialog, чтобы
            узнать, есть ли уже активный диалог загрузки, и не создаём новый.
            Если он есть, то закрываем данное контейнер окно и завершаем выполнение.
         */
        if (fragmentName == LessonLoadingComponentsDialog::class.java.name
        ) {
            val dialogState = PROPERTY_STORE
            val isShowing =
                dialogState.states[DialogState.DialogKey.IS_SHOWING_DOWNLOAD_DIALOG] ?: false

            if (isShowing == true) {
                Tags.d(
                    "Не показываем диалог загрузки, потому что один его экземпляр уже показываем " +
                            "(getProperty(\"isShowingDownloadDialog\" = true)",
                    "BASES_DOWNLOADING", "LESSON_LIFECYCLE"
                )

                // A second loading dialog is never created; the container closes at once instead.
                finish()
                return
            }
        }

        setContentView(R.layout.activity_fragment_container)
        val fm = supportFragmentManager
        // After recreation the fragment manager restores the tagged fragment, so it is not added
        // twice.
        var fragment = fm.findFragmentByTag("content_fragment")
        if (fragment == null) {
            // A logged-out user gets a prompt instead of content; currentFragment then stays null.
            if (!AUTH_SESSION.isLoggedIn) {
                OkMessageDialogFragment.newInstanceWithOkText(
                    R.string.please_login_to_proceed,
                    android.R.string.ok
                ).show(
                    fm, MessageDialogFragment.TAG
                )
            } else {
                // Extras must be present, so createIntent must be called with a non-null bundle
                // for logged-in starts.
                val extras = intent.getBundleExtra(FRAGMENT_EXTRAS)!!
                /*
                    Для LessonLoadingComponentsDialog компоненты берём из аргументов
                    и создаём диалог через его фабрику, остальные фрагменты
                    создаются по имени класса.
                 */
                fragment =
                    if (AUTH_SESSION.isLoggedIn &&
                        TextUtils.equals(LessonLoadingComponentsDialog::class.java.name, fragmentName)
                    ) {
                        // The COMPONENTS extra must hold a DefaultLoadingComponentsData; a missing
                        // or other value makes the cast throw.
                        val components = extras
                            .getSerializable("COMPONENTS")
                                as DefaultLoadingComponentsData
                        LessonLoadingComponentsDialog.newInstance(
                            components,
                            startedByInvite = false
                        )
                    } else {
                        // Other fragments are built by reflection and need a public no-argument
                        // constructor.
                        Fragment.instantiate(this, fragmentName, extras)
                    }
                fm.beginTransaction()
                    .add(fragment, "content_fragment")
                    .commit()
            }
        }
        currentFragment = fragment
    }
}
