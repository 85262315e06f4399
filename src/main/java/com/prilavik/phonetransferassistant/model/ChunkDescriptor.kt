/*
 * Serializable location of one chunk within a file, by index and offset.
 */
package com.prilavik.phonetransferassistant.model

import kotlinx.serialization.Serializable

@Serializable
data class ChunkDescriptor(
    val fileId: String,
    val chunkIndex: Long,
    val offset: Long,
)
