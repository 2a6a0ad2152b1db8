/*
 * Empty interface returned by AppComponent.getFeatureComponent; it exposes no members.
 */
package app.di2

interface FeatureComponent
