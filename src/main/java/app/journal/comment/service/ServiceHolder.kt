/*
 * Wraps one SchoolApi instance, fixed at construction, so it can be passed along as a holder.
 */
package app.journal.comment.service

import api.client.SchoolApi

/**
 * Holds the service implementation.
 */
class ServiceHolder {
    val service: SchoolApi

    constructor(service: SchoolApi) {
        this.service = service
    }
}
