/*
 * Serves detailed atomic materials and lesson templates cache-first. A Callable reads the
 * in-memory cache on the IO scheduler, and any failure there switches to a prebuilt server
 * request. Whichever result arrives is written to local storage through MaterialCacheWriter. The
 * public load methods build these chains, and the nested loaders do the cache lookups.
 */
package app.materials.detail

import app.cache.memory.MaterialsMemoryCache
import app.factory.network.BaseCacheManager
import app.factory.storage.source.MaterialsRequestDeps
import app.scheduler.SchedulerProvider
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFromCallable
import java.util.concurrent.Callable
import ru.talrilix.school.library.library.core.repository.model.AtomicMaterialDTO
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage.NoSource

/**
 * Загружает подробные материалы из кеша в памяти, при ошибке - с сервера,
 * и сохраняет полученный материал в локальное хранилище.
 */
class DetailedMaterialRepository(
    val local: MaterialsLocalStorage,
    val remote : MaterialsRequestDeps,
    val loadedBasesParser : BaseCacheManager,
    val schedulerProvider: SchedulerProvider
) {
    fun loadAtomicMaterial(materialId : Long) : Single<AtomicMaterialDTO> {
        // Built before the cache is tried so it can be handed to FallbackOnError; it is subscribed
        // only if the cache step errors.
        val remoteRequest = remote.api.getAtomicMaterial(materialId, true)
        val cacheRequest = SingleFromCallable<AtomicMaterialDTO>(
            AtomicMaterialLoader(
                local.memory,
                materialId,
                "AtomicObject"
            )
        )

        // Order matters: subscribeOn moves the cache lookup to the IO scheduler, and
        // onErrorResumeNext swaps NoSource, or any other error, for the server Single. Because
        // doOnSuccess comes last, it also saves cache hits back to local storage.
        return cacheRequest
            .subscribeOn(schedulerProvider.getIoScheduler())
            .onErrorResumeNext(FallbackOnError(remoteRequest))
            .doOnSuccess(MaterialCacheWriter(this))
    }

    fun loadLessonTemplate(
        materialId : Long,
        viaLocalStorage : Boolean)
    : Single<LessonTemplateDTO> {
        // viaLocalStorage reaches only the server call; the cache lookup ignores it.
        val remoteRequest =
            remote.api.fetchLessonTemplate(materialId, viaLocalStorage, true)

        val cacheRequest =  SingleFromCallable<LessonTemplateDTO>(
            LessonTemplateLoader(
                local.memory,
                materialId,
                "LessonTemplate"
            )
        )

        // A server error is not caught here; it reaches the subscriber and nothing is saved.
        return cacheRequest
            .subscribeOn(schedulerProvider.getIoScheduler())
            .onErrorResumeNext(FallbackOnError(remoteRequest))
            .doOnSuccess(MaterialCacheWriter(this))
    }

    /**
     * Follows the same contract as the other loaders: the key is (materialId, "LessonTemplate"),
     * and a miss or an entry of another type throws NoSource.
     */
    private class LessonTemplateLoader(
        private val cache: MaterialsMemoryCache,
        private val materialId: Long,
        type : String
    ) : Callable<LessonTemplateDTO> {
        override fun call() : LessonTemplateDTO {
            val material = cache.detailedByKey.getOrElse(
                key = Pair(
                    materialId,
                    "LessonTemplate"
                ),
                defaultValue = { throw NoSource("No material saved with id: $materialId") }
            )

            if (material is LessonTemplateDTO) {
                return material
            } else {
                throw NoSource(
                    "No material saved with id: $materialId"
                )
            }
        }
    }

    /**
     * The key uses "AtomicObject"; loadAtomicMaterial relies on the NoSource thrown here to fall
     * back to the server.
     */
    private class AtomicMaterialLoader(
        private val cache: MaterialsMemoryCache,
        private val materialId: Long,
        type : String
    ) : Callable<AtomicMaterialDTO> {
        override fun call() : AtomicMaterialDTO {
            val material = cache.detailedByKey.getOrElse(
                key = Pair(
                    materialId,
                    "AtomicObject"
                ),
                defaultValue = { throw NoSource("No material saved with id: $materialId") }
            )
            if (material is AtomicMaterialDTO) {
                return material
            } else {
                throw NoSource(
                    "No material saved with id: $materialId"
                )
            }
        }
    }
}
