/*
 * Shows a report for a throwable handed over in the host activity's intent. onViewCreated reads
 * the THROWABLE and IS_CRITICAL_WARNING extras and hides the cancel button for critical errors. It
 * then builds the report text in an Rx chain and writes the result into errorView, sending
 * failures in that chain to ExceptionLogger. The subscription is held in compositeDisposable and
 * cleared in onDestroyView. The fragment declares no notification types and ignores notifications.
 */
package ru.talrilix.school.library.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.lesson.modal.EventDispatcher
import app.session2.TextBookProvider
import app.teststatistics.NotifiableFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags

class UncaughtExceptionFragment : NotifiableFragment() {

    /**
     * Walks the cause chain recursively and stops at the first null. Each level appends the class
     * name, the message (a null message is written as "null"), and one tab-indented line per stack
     * frame. For example, an exception with one cause yields two such blocks, outermost first.
     */
    private fun appendExceptionDetails(exception: Throwable?, exceptionDetailsBuilder: StringBuilder, debugBuilder: StringBuilder) {
        exception ?: return

        val stackTrace = exception.stackTrace

        exceptionDetailsBuilder.append("Exception: ")
        exceptionDetailsBuilder.append(exception.javaClass.name)
        exceptionDetailsBuilder.append("\n")
        exceptionDetailsBuilder.append("Message: ")
        exceptionDetailsBuilder.append(exception.message)
        exceptionDetailsBuilder.append("\nStacktrace:\n")
        stackTrace.forEach {
            exceptionDetailsBuilder.append("\t")
            exceptionDetailsBuilder.append(it.toString())
            exceptionDetailsBuilder.append("\n")
        }

        appendExceptionDetails(exception.cause, exceptionDetailsBuilder, debugBuilder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uncaught_exception_fragment, container, false)
    }

    /**
     * Holds the report subscription so that clearing it in onDestroyView stops delivery into a
     * destroyed view.
     */
    private val compositeDisposable
            : CompositeDisposable = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()

        compositeDisposable.clear()
    }
    /**
     * Returns null, so no event types are registered for this fragment.
     */
    override fun getNotificationTypes(): Set<EventDispatcher.EventType>? = null;

    override fun handleNotification(event: EventDispatcher.EventType, vararg extra: Any?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val intent = activity!!.intent

        val throwable = intent.getSerializableExtra("THROWABLE") as Throwable

        // Defaults to false, so the cancel button stays visible when the extra is absent.
        val isCritical = intent.getBooleanExtra("IS_CRITICAL_WARNING", false)

        requireView().findViewById<Button>(R.id.cancelBtn).visibility = if (isCritical) View.GONE else View.VISIBLE

        requireView().findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            this.activity?.finish()
        }

        // map comes after observeOn, so the report is built on the main thread. subscribeOn only
        // moves the emission of just onto the io scheduler.
        Single.just(throwable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val date = Date(System.currentTimeMillis())
                val dateFormat = SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault())

                // The report begins with three blank lines, followed by the timestamp line.
                val exceptionDetailsBuilder = StringBuilder("\n\n\n")

                exceptionDetailsBuilder.append(dateFormat.format(date)).append("\n")

                exceptionDetailsBuilder.append(
                    String.format(
                        Locale.getDefault(),
                        "Version: %s (%d)\n",
                        "2.16.2",
                        1
                    )
                )

                val profile = TextBookProvider.getInstance().getContact()

                // The profile id line is added only when a contact is available.
                if (profile != null) {
                    val profileId = profile.id
                    exceptionDetailsBuilder.append(
                        String.format(
                            Locale.getDefault(),
                            "Profile id: %d\n", profileId)
                    )
                }

                val debugBuilder = StringBuilder()

                appendExceptionDetails(it, exceptionDetailsBuilder, debugBuilder)

                // The collected exception details are shown in the error view
                exceptionDetailsBuilder.toString()
            }
            .subscribe({
                // Runs on the main thread, replacing the error view's text with the full report.
                requireView().findViewById<EditText>(R.id.errorView).setText(it)
            }, ExceptionLogger.instance).let { compositeDisposable.add(it) }
    }

    /**
     * Consumer that logs a throwable's message and the throwable itself through Tags.e with the
     * EXCEPTION_HANDLER tag. The shared instance serves as the Rx error handler above.
     */
    class ExceptionLogger<T: Throwable>: Consumer<T> {
        companion object {
            @JvmField
            val instance = ExceptionLogger<Throwable>()
        }
        override fun accept(t: T) {
            Tags.e(t.message,t,"EXCEPTION_HANDLER")
        }
    }

    companion object {
        const val defaultFlag = 0;

    }
}
