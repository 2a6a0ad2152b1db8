/*
 * Holds a single SchoolApi instance and exposes it through the read-only service property.
 */
package app.homework.holder

import api.client.SchoolApi

class ServiceHolder(val service: SchoolApi)
