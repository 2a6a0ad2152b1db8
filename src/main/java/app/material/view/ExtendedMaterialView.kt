/*
 * Adds no commands; it reuses every command of BaseMaterialView unchanged.
 */
package app.material.view

interface ExtendedMaterialView : BaseMaterialView
