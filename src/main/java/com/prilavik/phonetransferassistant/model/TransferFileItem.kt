package com.prilavik.phonetransferassistant.model

import kotlinx.serialization.Serializable

/**
 * One file offered for transfer; uri is where the sender reads it, relativePath the folder the
 * receiver saves it under (the category's saveFolder when null).
 */
@Serializable
data class TransferFileItem(
    val id: String,
    val displayName: String,
    val uri: String,
    val category: DataCategoryType,
    val size: Long,
    val mimeType: String? = null,
    val relativePath: String? = null,
)
