/*
 * Narrows a category list to those with categoryId 26 unless all categories are requested; with
 * allCategories true the list passes through unchanged.
 */
package app.report.di

import app.report.model.Category

class CaptchaFilter<T, R>(val allCategories: Boolean) : io.reactivex.functions.Function<Any, Any> {

    override fun apply(t: Any): Any {
        var categories: List<Category>
        categories = t as List<Category>

        if (!allCategories) {
            categories = categories.filter { category ->
                category.categoryId == 26
            }
        }

        return categories
    }
}
