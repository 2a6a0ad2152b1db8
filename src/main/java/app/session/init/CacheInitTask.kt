/*
 * Prepares the app's on-disk cache when run; AppComponentHolder runs it on an IO thread when it
 * first builds the component. It first initializes RequestQueue with the external cache directory
 * and the holder's network check. It then empties the temp folder, refills it from assets and
 * finally generates colored circle images there.
 */
package app.session.init

import android.app.Application
import app.storage.TempFolderManager
import app.session2.TextBookProvider
import java.io.File
import ru.talrilix.school.library.api2.queue.RequestQueue
import ru.talrilix.school.library.book_content.model.TestStatisticsColors

class CacheInitTask(
    private val application: Application,
    private val cacheStorage: TempFolderManager
) : Runnable {

    override fun run() {
        val textBookProvider = TextBookProvider.getInstance()
        RequestQueue.init(application.externalCacheDir, AppComponentHolder.networkAware, textBookProvider.requestQueueCallbacks)
        val assetCopier = cacheStorage.assetCopier
        // Deleting first drops files left from an earlier run, so the temp folder holds only what
        // the copies below put in.
        File(cacheStorage.getTempFolder().path).deleteRecursively()
        cacheStorage.getTempFolder().let { cacheFolder ->
            arrayOf(
            "fonts",
            "test",
            "slideshow",
            "drag_n_drop",
            "generic",
            "underline").forEach { folder ->
                assetCopier.copyAssetsFolder(folder, cacheFolder)
            }
            assetCopier.copyAssetsFolder("generic_images", File(cacheFolder, "images"))
            assetCopier.copyAssetsFolder("morphology", File(cacheStorage.getDownloadFolderPath()))
            TestStatisticsColors.generateColoredCircles(cacheFolder)
        }
    }
}
