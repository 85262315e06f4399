package com.prilavik.phonetransferassistant.model

import kotlinx.serialization.Serializable

/**
 * What the old phone offers: one entry per category, and the bytes of them all.
 */
@Serializable
data class TransferManifest(
    val categories: List<CategoryManifest>,
    val totalSize: Long,
)

fun List<CategoryManifest>.toManifest(): TransferManifest = TransferManifest(this, sumOf { it.size })

/**
 * Bytes of the given categories only; a category the manifest lacks adds nothing.
 */
fun TransferManifest.sizeFor(categories: Collection<DataCategoryType>): Long =
    this.categories.filter { it.type in categories }.sumOf { it.size }
