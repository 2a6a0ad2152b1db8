/*
 * Holds the complaint form's state and drives ReportView from it. onFirstViewAttach loads
 * categories, captcha and available resources together and passes the combined ReportViewModel to
 * the view. bindFields subscribes the view's input streams, setAttachment adds files, and
 * sendReport uploads the attachments and then sends a report built from reportModel. reportModel
 * is what gets sent, while viewModel is what the view redraws from. All subscriptions go into one
 * CompositeDisposable that is disposed in onDestroy.
 */
package ru.talrilix.school.library.support.report.core.presenter

import android.net.Uri
import android.util.Base64
import app.network.errors.ErrorMessageResolver
import app.report.di.ReportRepositoryHolder
import app.report.model.Captcha2
import app.report.model.FeedbackRequest
import app.report.model.TypedValue2
import app.report.view2.ReportView
import app.scheduler.SchedulerProvider
import app.school.report.api.ContextHolder
import app.school.report.model.AttachmentViewModel
import app.school.report.model.CategoryViewModel
import app.school.report.model.ReportViewModel
import app.school.report.model.SchoolViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpPresenter
import report.presenter.chain.CaptchaConsumer
import report.presenter.chain.ErrorHideConsumer
import report.presenter.chain.ErrorShowConsumer
import report.presenter.chain.LoadingErrorConsumer
import report.presenter.chain.ReportSuccessConsumer
import app.report.di.AttachmentUploader
import app.report.di.ReportSender
import app.report.model.Attachment2
import app.report.model.Report
import ru.talrilix.school.data.model.network.ErrorResponse
import report.presenter.chain.ReportDataCombiner
import report.presenter.chain.ReportModelConsumer
import report.presenter.chain.ReportProfileConsumer
import report.presenter.chain.SchoolSelectConsumer
import report.presenter.chain.UriFileCopier
import ru.talrilix.school.R
import unnamed.ReportFieldSetter

@Suppress("RemoveExplicitTypeArguments")
@InjectViewState
class ReportPresenter @Inject constructor(
    val interactor: ReportRepositoryHolder,
    val errorMessagesFactory: ErrorMessageResolver,
    private val schedulerProvider: SchedulerProvider,
    val uriResolver: ContextHolder
) :
    MvpPresenter<ReportView>() {
    /**
     * Once disposed in onDestroy, any later add disposes the new subscription at once, so late
     * calls cannot reach the view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Read only when onFirstViewAttach builds the categories request, so it must be set before the
     * view first attaches; ReportsActivity sets it in onCreate.
     */
    var authMode = false

    /**
     * Never assigned in this class; reading it before it is set, as setAttachment and
     * requireViewModel do, throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ReportViewModel
    /**
     * Lives as long as the presenter, so attachments added earlier stay in it for every later
     * send.
     */
    val reportModel = FeedbackRequest()

    override fun onDestroy() {
        disposables.dispose()
    }


    override fun onFirstViewAttach() {
        // zip emits only after all three requests succeed; if any one fails, the error consumer
        // receives that throwable and no combined model is produced.
        val combinedSource = Single.zip(
            interactor.categories(authMode),
            interactor.getCaptcha(),
            interactor.getAvailableResources(),
            ReportDataCombiner<Any, Any, Any, ReportViewModel>(this)
        )

        val authModeSubscription = combinedSource.observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(ReportModelConsumer<ReportViewModel>(this), ErrorShowConsumer<Throwable>(this))

        disposables.add(authModeSubscription)
    }

    fun bindFields(
        nameObs: Observable<String>,
        phoneObs: Observable<String>,
        mailObs: Observable<String>,
        descrObs: Observable<String>,
        captchaObs: Observable<String>,
        schoolObs: Observable<SchoolViewModel>,
        themeObs: Observable<CategoryViewModel>
    ) {
        // Indices 0 to 4 follow the parameter order: name, phone, email, description, captcha.
        disposables.add(nameObs.subscribe(ReportFieldSetter<String>(0, this)))
        disposables.add(phoneObs.subscribe(ReportFieldSetter<String>(1, this)))
        disposables.add(mailObs.subscribe(ReportFieldSetter<String>(2, this)))
        disposables.add(descrObs.subscribe(ReportFieldSetter<String>(3, this)))
        disposables.add(captchaObs.subscribe(ReportFieldSetter<String>(4, this)))
        disposables.add(schoolObs.subscribe(SchoolSelectConsumer<SchoolViewModel>(this)))
        disposables.add(themeObs.subscribe(ReportProfileConsumer<CategoryViewModel>(this)))
    }

    /**
     * A file is accepted only if a path is found and its size is at most 30,000,000 bytes. For
     * example, a 31,000,000-byte video shows file_oversize and is not added. An accepted file is
     * added to both models before the whole form is redrawn.
     */
    fun setAttachment(uri: Uri, type: String) {
        // If the path can't be resolved directly, the file is copied locally
        val path = uriResolver.getPath(uri) ?: UriFileCopier(this, uri, type).invoke()
        when {
            path == null -> viewState.showError("Не удалось прикрепить изображение", false)
            File(path).length() > 30_000_000 -> viewState.showErrorCode(R.string.file_oversize)
            else -> {
                reportModel.attachments.add(TypedValue2(path, type))
                viewModel.attachments.add(AttachmentViewModel(path))
                viewState.showReport(viewModel)
            }
        }
    }

    /**
     * Sends the form: the attached files are uploaded one after another, then the ticket is created
     * with their ids and the captcha answer. The form gives way to the success message, or shows
     * the error and can be sent again.
     */
    fun sendReport() {
        val model = reportModel
        // In ReportsActivity, true hides the form and shows the progress bar while the upload
        // runs.
        viewState.setSubmitEnabled(true)
        val report = Report(
            categoryId = model.categoryId,
            description = model.description,
            email = model.email,
            firstName = model.name,
            organizationId = model.organizationId
        )
        val uploader = AttachmentUploader<Any, Any>(interactor)
        // concatMap uploads one attachment at a time and keeps their order. toList gives an empty
        // list rather than an error when nothing is attached, so the report is still sent.
        val sending = Observable.fromIterable(model.attachments)
            .concatMap {
                @Suppress("UNCHECKED_CAST")
                (uploader.apply(it) as Observable<Attachment2>)
            }
            .toList()
            .flatMap(ReportSender<Any, Any>(interactor, report, model.captchaResult))
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(ReportSuccessConsumer<ErrorResponse>(this), LoadingErrorConsumer<Throwable>(this))
        disposables.add(sending)
    }

    /**
     * Loads a new captcha image; its id replaces the old one in the form.
     */
    fun refreshCaptcha() {
        disposables.add(
            interactor.getCaptcha()
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(CaptchaConsumer<Captcha2>(this), ErrorHideConsumer<Throwable>(this))
        )
    }

    /**
     * The form model; set once the categories, captcha and schools have loaded.
     */
    fun requireViewModel(): ReportViewModel = viewModel

    fun decodeCaptchaImage(captcha: Captcha2): ByteArray = captcha.decodeBase64Payload

    /**
     * Decodes the second comma-separated part of image; an image with no comma makes index 1
     * throw.
     */
    private val Captcha2.decodeBase64Payload: ByteArray
        get() = Base64.decode(image.split(",")[1], Base64.DEFAULT)
}
