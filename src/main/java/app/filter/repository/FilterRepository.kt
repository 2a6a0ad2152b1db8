/*
 * Holds the SchoolApi client under etBookService and declares no methods.
 */
package app.filter.repository

import api.client.SchoolApi

class FilterRepository(val etBookService: SchoolApi)
