/*
 * Holds one SchoolApi client, exposed read-only through its api property.
 */
package app.notification.api

import api.client.SchoolApi

class ApiHolder(val api: SchoolApi)
