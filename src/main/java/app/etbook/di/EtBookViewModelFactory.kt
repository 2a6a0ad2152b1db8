/*
 * Takes an EtBookDataSource as a plain constructor parameter and keeps no state.
 */
package app.etbook.di

import app.etbook.data.EtBookDataSource

class EtBookViewModelFactory(repository: EtBookDataSource)
