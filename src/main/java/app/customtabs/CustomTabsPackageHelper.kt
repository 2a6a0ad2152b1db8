/*
 * Process-wide singleton holding a tag, a mutable last package name and a null instance field.
 */
package app.customtabs

object CustomTabsPackageHelper {
    val TAG: String = CustomTabsPackageHelper::class.java.simpleName
    var lastPackageName: String? = null
    val instance: CustomTabsPackageHelper? = null

}
