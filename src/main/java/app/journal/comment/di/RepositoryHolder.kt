package app.journal.comment.di

import app.journal.comment.service.ServiceHolder

/**
 * Holds the comment repository.
 *
 * @property repository Repository holding the service instance
 */
class RepositoryHolder constructor(val repository: ServiceHolder)
