/*
 * Empty interface returned by AppComponent.getSessionComponent; it exposes no members.
 */
package app.di2

interface ModuleComponent
