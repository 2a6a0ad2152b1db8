/*
 * Reads and writes a user's material ratings by combining a remote store with an in-memory cache,
 * both reached through one RatingStorage. updateRating first looks up any existing rating through
 * getRatingsByMaterial and then patches that rating or creates a new one. On success,
 * LocalRatingUpdater writes the result into both cached maps and pushes a signal on the updates
 * subject. getMaterialWithRating prefers the cached material, falls back to the remote list, and
 * merges in the remote rating. Every remote call is composed with RetryTransformer using a
 * predicate that matches only SSLException.
 */
package app.favourites.provider

import app.favourites.factory.RatingStorage
import rating.state.RatingStateModel
import app.fragment.holder.ValueHolder
import app.scheduler.RetryTransformer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.library.library.core.repository.model.MaterialRatingRequestDTO
import ru.talrilix.school.library.library.rating.core.repository.model.MaterialRatingDTO
import ru.talrilix.school.library.library.rating.core.repository.model.PatchRating
import ru.talrilix.school.library.library.rating.core.repository.model.PostRating
import ru.talrilix.school.library.library.rating.core.repository.model.Rating
import javax.net.ssl.SSLException

class MaterialRatingInteractorImpl(
        private val repository: RatingStorage
) : RatingInteractor {
    /**
     * Hot subject with no replay, so observers of updates() see only the saves that complete after
     * they subscribe.
     */
    private val updates = PublishSubject.create<Unit>()

    override fun updates(): Observable<Unit> {
        return (updates)
    }

    /**
     * The cache is touched only after a successful save, and doOnError only logs, so the error
     * still reaches the subscriber.
     */
    override fun updateRating(resourceId: Long, resourceType: String, rating: Int): Single<RatingStateModel> {
        return getRatingsByMaterial(resourceId, resourceType)
                .flatMap { optionalRating ->
                    val foundRating = optionalRating.value
                    // When a rating already exists for this material it is patched by its own id;
                    // otherwise a new rating is posted, keyed by resourceId and resourceType.
                    if (foundRating != null) {
                        repository.remoteStorage
                                .updateRating(foundRating.id, PatchRating(foundRating.id, rating))
                                .firstOrError()
                                .compose(RetryTransformer { error -> error is SSLException })
                                .map(RatingStateMapper)
                    } else {
                        repository.remoteStorage
                                .createRating(PostRating(resourceId, resourceType, rating))
                                .firstOrError()
                                .compose(RetryTransformer { error -> error is SSLException })
                                .map(RatingStateFallbackMapper)
                    }
                }
                .doOnSuccess(LocalRatingUpdater())
                .doOnError(RatingUpdateErrorLogger)
    }

    // Copies the new rating into the cached materials and notifies subscribers.
    private inner class LocalRatingUpdater : Consumer<RatingStateModel> {
        /**
         * Both caches are keyed by Pair(resourceId, resourceType), and a missing entry is simply
         * skipped, yet the updates signal fires either way. The cached rating field receives the
         * server's averageRating, not the submitted score.
         */
        override fun accept(method: RatingStateModel) {
            val resourceId = method.resourceId
            val resourceType = method.resourceType
            val averageRating = method.averageRating
            val varifiers = method.ratingMap

            val material = repository.localStorage
                    .memory
                    .materialsByKey[Pair(resourceId, resourceType)]

            material?.let {
                it.rating = averageRating
                it.userVotes = varifiers
            }

            val detailedMaterial = repository.localStorage
                    .memory
                    .detailedByKey[Pair(resourceId, resourceType)]

            detailedMaterial?.apply {
                this.rating = averageRating
                this.userVotes = varifiers
            }

            updates.onNext(Unit)
        }

    }

    /**
     * singleOrError fails the call if the remote source emits no list or more than one.
     */
    override fun getMaterialRatings(infos: List<MaterialRatingRequestDTO.MaterialRatingInfoDTO>): Single<List<MaterialRatingDTO>> {
        return repository.remoteStorage
                .getMaterialRatings(MaterialRatingRequestDTO(infos))
                .compose(RetryTransformer { error -> error is SSLException })
                .singleOrError()
    }

    override fun getMaterialWithRating(resourceId: Long, resourceType: String): Single<RatingStateModel> {
        return repository.localStorage
                .loadMaterial(resourceId, resourceType)
                .onErrorResumeNext {
                    repository.remoteStorage
                            .getMaterialsByIds(resourceId.toString())
                            .compose(RetryTransformer { error -> error is SSLException })
                            .singleOrError()
                            .map { it.orEmpty().filterNotNull() }
                            .map(MaterialTypeFinder(resourceType))
                }
                .map(MaterialStateMapper)
                .zipWith(getRatingsByMaterial(resourceId, resourceType), object: BiFunction<RatingStateModel, ValueHolder<Rating?>, RatingStateModel> {
                    override fun apply(t1: RatingStateModel, t2: ValueHolder<Rating?>): RatingStateModel {
                        val stateModel = t1
                        val foundRating = t2.value

                        // Each remote field wins only when it is non-null. For example, a found
                        // rating with a null averageRating keeps the material's value, and with no
                        // rating at all the material state passes through unchanged.
                        foundRating?.let {
                            stateModel!!.rating = it.rating ?: stateModel!!.rating
                            stateModel!!.votesCount = it.votesCount ?: stateModel!!.votesCount
                            stateModel!!.averageRating = it.averageRating ?: stateModel!!.averageRating
                        }

                        return (stateModel!!)
                    }

                })
    }

    /**
     * The first rating is wrapped in a ValueHolder because an RxJava 2 Single cannot emit null. An
     * empty or null list yields a holder of null.
     */
    private fun getRatingsByMaterial(resourceId: Long, resourceType: String): Single<ValueHolder<Rating?>> {
        return repository.remoteStorage
                .getRatings(resourceId.toString(), resourceType)
                .compose(RetryTransformer { error -> error is SSLException })
                .singleOrError()
                .map { it.orEmpty() }
                .map(OptionalFirstMapper())
    }
}
