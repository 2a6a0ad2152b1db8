/*
 * Takes a SchoolApi, kept as the api property, plus an EtBookDataSource and a TextBookProvider.
 */
package app.grades.data

import api.client.SchoolApi
import app.etbook.data.EtBookDataSource
import app.session2.TextBookProvider

class GradesRepository (
    private val api: SchoolApi,
    journalsRepository: EtBookDataSource,
    provider: TextBookProvider
) {

}
