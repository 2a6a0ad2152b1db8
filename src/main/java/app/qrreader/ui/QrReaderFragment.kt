package app.qrreader.ui

import android.annotation.SuppressLint
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.resources.BaseFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.databinding.FragmentQrReaderBinding

/**
 * QR attendance check-in: the camera preview looks for the classroom QR code, and the first code
 * read is sent for the lesson given under "lesson". On success the view model goes back to the
 * lesson details; on failure the error is shown and scanning starts again.
 */
class QrReaderFragment : BaseFragment<QRCodeReaderViewModel>(R.layout.fragment_qr_reader) {

    override val viewModel: QRCodeReaderViewModel by viewModel()

    private val binding: FragmentQrReaderBinding by viewBinding()

    private val lesson: LessonUiModel by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<LessonUiModel>("lesson")!!
    }

    private var cameraProvider: ProcessCameraProvider? = null

    private var imageAnalysis: ImageAnalysis? = null

    private var barcodeScanner: BarcodeScanner? = null

    /** Set once a code is read, so one scan sends one request. */
    private var codeSent = false

    override fun initViews() {
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        startCamera()
    }

    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }
            state.errorMessage?.let { message ->
                showOkDialog(requireContext(), message, RefreshAction(this))
            }
        }
    }

    /**
     * Binds the preview and the analyzer to this fragment's view lifecycle.
     */
    fun startCamera() {
        codeSent = false
        val context = requireContext()
        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener({
            val provider = providerFuture.get()
            cameraProvider = provider
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }
            provider.unbindAll()
            provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview)
            setupImageAnalyzer()
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * Replaces the image analyzer with a new one that reads QR codes from the camera frames.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun setupImageAnalyzer() {
        codeSent = false
        val provider = cameraProvider ?: return
        imageAnalysis?.let { provider.unbind(it) }
        barcodeScanner?.close()
        val scanner = BarcodeScanning.getClient()
        barcodeScanner = scanner
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(ContextCompat.getMainExecutor(requireContext())) { imageProxy ->
            val mediaImage = imageProxy.image
            if (mediaImage == null) {
                imageProxy.close()
                return@setAnalyzer
            }
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    barcodes.firstOrNull { !it.rawValue.isNullOrEmpty() }?.rawValue?.let(::onCodeRead)
                }
                .addOnFailureListener(ScanErrorLogger)
                .addOnCompleteListener(ScannerCloseListener(imageProxy))
        }
        imageAnalysis = analysis
        provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, analysis)
    }

    /**
     * Sends the code read by the camera; later codes are ignored until scanning is restarted.
     */
    fun onCodeRead(code: String) {
        if (codeSent) return
        codeSent = true
        viewModel.sendQRData(viewModel.viewModelScope, code, lesson)
    }

    override fun onDestroyView() {
        cameraProvider?.unbindAll()
        cameraProvider = null
        imageAnalysis = null
        barcodeScanner?.close()
        barcodeScanner = null
        super.onDestroyView()
    }
}
