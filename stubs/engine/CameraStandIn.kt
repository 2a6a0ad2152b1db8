/*
 * Camera stand-in: the device camera for tests and local runs under Robolectric only; it is not part of
 * the app. CameraX's implementation for real cameras (androidx.camera:camera-camera2) is not served; the
 * manifest names its provider under MetadataHolderService as camera-camera2's own manifest does, and
 * this file gives that name a CameraX configuration with one back camera that opens and takes use
 * cases (preview, analysis) but never delivers a frame.
 */
package androidx.camera.camera2

import android.graphics.Rect
import android.util.Range
import android.util.Rational
import android.util.Size
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.internal.ImmutableZoomState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

class Camera2Config {

    /** What CameraX reads from the manifest: the stand-in camera, its stream sizes and use-case defaults. */
    class DefaultProvider : CameraXConfig.Provider {
        /**
         * camera-camera2's real provider builds its factory, surface manager and use-case configs
         * from the device's Camera2 service. This one always gives a single back camera with the
         * id "0".
         */
        override fun getCameraXConfig(): CameraXConfig = CameraXConfig.Builder()
            .setCameraFactoryProvider { _, _, _, _, _, _ -> StandInCameraFactory() }
            .setDeviceSurfaceManagerProvider { _, _, _ -> StandInSurfaceManager }
            .setUseCaseConfigFactoryProvider { StandInUseCaseConfigs }
            .build()
    }
}

/** The one stream size the stand-in camera offers for every format. */
private val SIZE = Size(640, 480)

private class StandInCameraFactory : CameraFactory, CameraCoordinator {
    private val camera = StandInCamera()
    override fun getCamera(cameraId: String): CameraInternal = camera
    override fun getAvailableCameraIds(): Set<String> = setOf(ID)
    override fun getCameraCoordinator(): CameraCoordinator = this
    override fun getCameraManager(): Any? = null
    override fun getCameraPresenceSource(): Observable<List<CameraIdentifier>> =
        ConstantObservable.withValue(listOf(CameraIdentifier.create(ID)))
    override fun onCameraIdsUpdated(cameraIds: List<String>) {}
    override fun onCamerasUpdated(cameraIds: List<String>) {}
    override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
    override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
    override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
    override fun getPairedConcurrentCameraId(cameraId: String): String? = null
    override fun getCameraOperatingMode() = CameraCoordinator.CAMERA_OPERATING_MODE_SINGLE
    override fun setCameraOperatingMode(cameraMode: Int) {}
    override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
    override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
    override fun shutdown() {}

    companion object {
        const val ID = "0"
    }
}

/** A back camera that opens and closes, keeps no session and sends no frames. */
private class StandInCamera : CameraInternal {
    private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
    private val info = StandInCameraInfo()
    override fun open() = state.postValue(CameraInternal.State.OPEN)
    override fun close() = state.postValue(CameraInternal.State.CLOSED)
    override fun release(): ListenableFuture<Void> = Futures.immediateFuture(null)
    override fun getCameraState(): Observable<CameraInternal.State> = state
    /**
     * Attaching use cases does nothing, so no capture session starts and no frame reaches preview
     * or analysis, unlike a real CameraInternal.
     */
    override fun attachUseCases(useCases: Collection<UseCase>) {}
    override fun detachUseCases(useCases: Collection<UseCase>) {}
    override fun getCameraControlInternal(): CameraControlInternal = CameraControlInternal.DEFAULT_EMPTY_INSTANCE
    override fun getCameraInfoInternal(): CameraInfoInternal = info
    override fun onUseCaseActive(useCase: UseCase) {}
    override fun onUseCaseInactive(useCase: UseCase) {}
    override fun onUseCaseUpdated(useCase: UseCase) {}
    override fun onUseCaseReset(useCase: UseCase) {}
}

private class StandInCameraInfo : CameraInfoInternal, ExposureState {
    override fun getCameraId() = StandInCameraFactory.ID
    override fun getLensFacing() = CameraSelector.LENS_FACING_BACK
    override fun getCameraSelector(): CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    override fun getSensorRotationDegrees() = 0
    override fun getSensorRotationDegrees(relativeRotation: Int) = 0
    override fun hasFlashUnit() = false
    override fun getTorchState(): LiveData<Int> = MutableLiveData(0)
    override fun getZoomState(): LiveData<ZoomState> = MutableLiveData(ImmutableZoomState.create(1f, 1f, 1f, 0f))
    override fun getExposureState(): ExposureState = this
    /**
     * Always returns a new LiveData that holds CLOSED, even after open(); in CameraX, the camera
     * info's state follows the camera.
     */
    override fun getCameraState(): LiveData<CameraState> = MutableLiveData(CameraState.create(CameraState.Type.CLOSED))
    override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_CAMERA2
    override fun getCameraCharacteristics(): Any? = null
    override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
    override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
    override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
    override fun getCameraQuirks() = Quirks(emptyList())
    override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
    override fun getTimebase() = Timebase.UPTIME
    override fun getSupportedOutputFormats(): Set<Int> = emptySet()
    /**
     * Every format gets 640x480, while getSupportedOutputFormats lists no formats; a real camera
     * reports the sizes its device supports.
     */
    override fun getSupportedResolutions(format: Int) = listOf(SIZE)
    override fun getSupportedHighResolutions(format: Int) = emptyList<Size>()
    override fun getSupportedDynamicRanges() = setOf(DynamicRange.SDR)
    override fun isHighSpeedSupported() = false
    override fun getSupportedHighSpeedFrameRateRanges() = emptySet<Range<Int>>()
    override fun getSupportedHighSpeedFrameRateRangesFor(size: Size) = emptySet<Range<Int>>()
    override fun getSupportedHighSpeedResolutions() = emptyList<Size>()
    override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>) = emptyList<Size>()
    override fun getSensorRect() = Rect(0, 0, SIZE.width, SIZE.height)
    override fun isPreviewStabilizationSupported() = false
    override fun isVideoStabilizationSupported() = false
    override fun getExposureCompensationIndex() = 0
    override fun getExposureCompensationRange() = Range(0, 0)
    override fun getExposureCompensationStep() = Rational.ZERO
    override fun isExposureCompensationSupported() = false
}

/** Every use case streams at [SIZE]. */
private object StandInSurfaceManager : CameraDeviceSurfaceManager {
    override fun transformSurfaceConfig(cameraMode: Int, cameraId: String, imageFormat: Int, size: Size,
                                        streamUseCase: StreamUseCase) =
        SurfaceConfig.create(SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.PREVIEW, streamUseCase)

    /**
     * Every new use case gets a 640x480 stream spec, whatever sizes it was offered, whereas
     * CameraX's own manager chooses from the supported size lists.
     */
    override fun getSuggestedStreamSpecs(cameraMode: Int, cameraId: String, existingSurfaces: List<AttachedSurfaceInfo>,
                                         newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
                                         isPreviewStabilizationOn: Boolean, hasVideoCapture: Boolean,
                                         isFeatureComboInvocation: Boolean, findMaxSupportedFrameRate: Boolean) =
        SurfaceStreamSpecQueryResult(newUseCaseConfigsSupportedSizeMap.mapValues { StreamSpec.builder(SIZE).build() },
            emptyMap(), 30)

    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/** Use-case defaults: no camera session options to carry over. */
private object StandInUseCaseConfigs : UseCaseConfigFactory {
    override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int) =
        OptionsBundle.from(MutableOptionsBundle.create().apply {
            insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
            insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
        })
}
