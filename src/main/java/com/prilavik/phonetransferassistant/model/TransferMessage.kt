/*
 * Defines the closed set of messages two devices exchange during a transfer session, as one
 * polymorphic type that kotlinx.serialization can encode and decode. Every variant carries a
 * sessionId, and each is tagged by its SerialName.
 */
package com.prilavik.phonetransferassistant.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A sealed base lets the serializer list every variant; renaming a SerialName changes the tag, so
 * a peer still using the old name can no longer decode that message.
 */
@Serializable
sealed class TransferMessage {
    abstract val sessionId: String

    @Serializable
    @SerialName("HELLO")
    data class Hello(
        override val sessionId: String,
        val deviceName: String,
        val role: String,
        val protocolVersion: Int,
    ) : TransferMessage()

    @Serializable
    @SerialName("SELECTION")
    data class Selection(
        override val sessionId: String,
        val categories: List<DataCategoryType>,
    ) : TransferMessage()

    @Serializable
    @SerialName("MANIFEST")
    data class Manifest(
        override val sessionId: String,
        val manifest: TransferManifest,
    ) : TransferMessage()

    @Serializable
    @SerialName("FILE_START")
    data class FileStart(
        override val sessionId: String,
        val file: TransferFileItem,
    ) : TransferMessage()

    /**
     * The message has no field for the chunk's bytes; only byteCount and the descriptor travel
     * here.
     */
    @Serializable
    @SerialName("FILE_CHUNK")
    data class FileChunk(
        override val sessionId: String,
        val descriptor: ChunkDescriptor,
        val byteCount: Int,
    ) : TransferMessage()

    /**
     * With the default of null, a checksum may be left out when decoding.
     */
    @Serializable
    @SerialName("FILE_END")
    data class FileEnd(
        override val sessionId: String,
        val fileId: String,
        val checksum: String? = null,
    ) : TransferMessage()

    @Serializable
    @SerialName("RESUME_QUERY")
    data class ResumeQuery(
        override val sessionId: String,
    ) : TransferMessage()

    @Serializable
    @SerialName("RESUME_STATE")
    data class ResumeState(
        override val sessionId: String,
        val completedFileIds: List<String>,
    ) : TransferMessage()

    /**
     * A null fileId means the error is not tied to a single file.
     */
    @Serializable
    @SerialName("TRANSFER_ERROR")
    data class TransferError(
        override val sessionId: String,
        val fileId: String? = null,
        val message: String,
    ) : TransferMessage()

    @Serializable
    @SerialName("TRANSFER_COMPLETE")
    data class TransferComplete(
        override val sessionId: String,
        val completedCount: Int,
    ) : TransferMessage()
}
