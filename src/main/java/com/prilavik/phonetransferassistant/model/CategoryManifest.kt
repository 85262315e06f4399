/*
 * Serializable summary of one data category: its item count and size.
 */
package com.prilavik.phonetransferassistant.model

import kotlinx.serialization.Serializable

@Serializable
data class CategoryManifest(
    val type: DataCategoryType,
    val count: Int,
    val size: Long,
)
