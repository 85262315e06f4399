/*
 * Wraps a category manifest as a no-argument callback that passes its category type to the given
 * toggle handler.
 */
package com.prilavik.phonetransferassistant.ui

import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.DataCategoryType

internal class CategoryToggleAction(
    private val onToggle: (DataCategoryType) -> Unit,
    private val category: CategoryManifest
) : () -> Unit {
    override fun invoke() {
        onToggle(category.type)
    }
}
