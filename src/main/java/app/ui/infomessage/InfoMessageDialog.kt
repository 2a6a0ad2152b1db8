/*
 * Shows a one-button message dialog whose title and picture depend on ErrorType: an error or
 * warning icon for the two error kinds, and a random illustration for plain info. newInstance
 * packs the message and type into a Parcelable under one bundle key, and onCreate unpacks it.
 * onActivityCreated then fills the title, the picture (loaded with coil), the message text and the
 * OK button, which dismisses through DismissClickListener. The dialog theme comes from getTheme.
 */
package app.ui.infomessage

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.auth.session.clickWithDebounce
import by.kirich1409.viewbindingdelegate.viewBinding
import coil.load
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemInfoMessageBinding

class InfoMessageDialog : DialogFragment() {

    private val binding: ItemInfoMessageBinding by viewBinding()

    /**
     * Holds the parsed Arguments, or null when newInstance got a null message; the name shadows
     * Fragment's arguments property, so the bundle is accessed through getArguments() and
     * setArguments().
     */
    private var arguments: Arguments? = null

    /**
     * Written as the message and then the enum name, and read back in that order; a null string or
     * an unknown name on read throws.
     */
    data class Arguments(
        val message: String,
        val errorType: ErrorType
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: android.os.Parcel?, flags: Int) {
            dest?.writeString(message)
            dest?.writeString(errorType.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Arguments> = ArgumentsCreator()
        }

        class ArgumentsCreator : Parcelable.Creator<Arguments> {
            override fun createFromParcel(source: android.os.Parcel?): Arguments {
                return Arguments(
                    message = source!!.readString()!!,
                    errorType = ErrorType.valueOf(source.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Arguments?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Binds the views once the view exists; with null arguments the when does nothing and the
     * message shows an empty string.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(binding) {
            bgInfoMessageView.visibility = View.GONE

            when (arguments?.errorType) {
                ErrorType.SYSTEM_NOT_AVAILABLE -> {
                    textInfoTitle.text = getString(R.string.error)

                    infoPictureView.load(requireContext().getDrawable(errorIconRes))
                }
                ErrorType.SPO_ERROR -> {
                    textInfoTitle.text = getString(R.string.warning)

                    infoPictureView.load(requireContext().getDrawable(warningIconRes))
                }
                ErrorType.INFO_MESSAGE -> {
                    // A new icon is drawn from the six on every bind, so recreating the dialog can
                    // show a different picture.
                    val randomIconRes = randomIcons.random()

                    textInfoTitle.text = getString(R.string.dear_user)
                    infoPictureView.load(requireContext().getDrawable(randomIconRes))
                }
                null -> {}
            }

            textInfoMessage.text = arguments?.message ?: ""

            btnOk.clickWithDebounce(
                action = DismissClickListener(this@InfoMessageDialog)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read in onCreate so that the bind in onActivityCreated sees it; fragment arguments
        // survive recreation, so the same message is restored.
        arguments = getArguments()?.getParcelable(KEY_LETTER_ARGUMENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.item_info_message, container, false)
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    companion object Factory {
        private const val KEY_LETTER_ARGUMENT = "arguments"

        // идентификатор drawable-ресурса иконки ошибки
        private val errorIconRes = R.drawable.bg_error

        private val warningIconRes = R.drawable.bg_spo_error

        private val randomIcons = listOf(
            R.drawable.landscape_weather,
            R.drawable.location,
            R.drawable.service,
            R.drawable.welcome,
            R.drawable.workflow_teamwork,
            R.drawable.yoga_relax
        )

        /**
         * @param message текст сообщения; если null, аргументы в диалог не передаются
         * @return [InfoMessageDialog]
         */
        fun newInstance(
            message: String?,
            messageType: ErrorType,
        ): InfoMessageDialog {
            val dialog = InfoMessageDialog()
            val bundle = Bundle()

            // With a null message nothing is put, so the dialog receives an empty bundle.
            message?.let {
                bundle.putParcelable(
                    KEY_LETTER_ARGUMENT,
                    Arguments(message, messageType)
                )
            }

            dialog.setArguments(bundle)

            return dialog
        }

    }

    /**
     * Parcelable on its own by name, the same form Arguments writes inline; createFromParcel
     * throws on a null or unknown name.
     */
    enum class ErrorType : Parcelable {
        SYSTEM_NOT_AVAILABLE,
        SPO_ERROR,
        INFO_MESSAGE;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: android.os.Parcel?, flags: Int) {
            dest?.writeString(name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ErrorType> = ErrorTypeCreator()
        }

        class ErrorTypeCreator : Parcelable.Creator<ErrorType> {
            override fun createFromParcel(parcel: android.os.Parcel?): ErrorType {
                return ErrorType.valueOf(parcel!!.readString()!!)
            }

            override fun newArray(size: Int): Array<ErrorType?> {
                return arrayOfNulls(size)
            }
        }
    }

}
