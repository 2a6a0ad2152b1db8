package app.school.journal.client.features.grid.domain.interactor

import api.client.SchoolApi

/**
 * The journal grid's access to the library API, handed to the final marks screen together with
 * its own interactor.
 */
class GridViewInteractor(val apiService: SchoolApi)
