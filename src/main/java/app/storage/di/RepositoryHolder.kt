/*
 * Wraps one DetailedMaterialRepository in a single read-only field.
 */
package app.storage.di

import app.materials.detail.DetailedMaterialRepository

class RepositoryHolder(val repository : DetailedMaterialRepository )
