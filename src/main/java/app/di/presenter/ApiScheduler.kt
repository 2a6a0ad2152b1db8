/*
 * Bundles a SchoolApi client with a SchedulerProvider so both are passed together.
 */
package app.di.presenter

import api.client.SchoolApi
import app.scheduler.SchedulerProvider

class ApiScheduler(val api: SchoolApi, val schedulerProvider: SchedulerProvider)
