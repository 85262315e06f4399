/*
 * Defines the wire format for a session. Control messages are JSON-encoded TransferMessage values,
 * with a "type" field that selects the subtype, and each is sent as a length-prefixed frame. File
 * contents travel as raw byte chunks with no framing of their own, so both sides must agree on
 * each chunk's byte count.
 */
package com.prilavik.phonetransferassistant.transfer

import com.prilavik.phonetransferassistant.model.TransferMessage
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object TransferProtocol {
    const val VERSION = 1
    const val DEFAULT_PORT = 8989
    const val MIN_CHUNK_SIZE = 1024 * 1024
    const val MAX_CHUNK_SIZE = 2 * 1024 * 1024

    val json = Json {
        // Unknown keys are ignored, so a reader accepts messages that carry extra fields.
        ignoreUnknownKeys = true
        encodeDefaults = true
        classDiscriminator = "type"
    }

    fun encode(message: TransferMessage): String = json.encodeToString(message)

    fun decode(payload: String): TransferMessage = json.decodeFromString(payload)

    // Frame: 4-byte length prefix followed by the UTF-8 JSON payload.
    fun writeMessage(output: OutputStream, message: TransferMessage) {
        val bytes = encode(message).toByteArray(Charsets.UTF_8)
        val data = DataOutputStream(output)
        // writeInt sends four big-endian bytes, which readInt on the other side decodes back into
        // the payload length.
        data.writeInt(bytes.size)
        data.write(bytes)
        data.flush()
    }

    fun readMessage(input: InputStream): TransferMessage {
        val data = DataInputStream(input)
        val length = data.readInt()
        // A negative length is rejected. A length of zero yields an empty payload string.
        if (length < 0) {
            throw IOException("Invalid message length: $length")
        }
        val bytes = readPayload(data, length)
        return decode(bytes.toString(Charsets.UTF_8))
    }

    private fun readPayload(data: DataInputStream, length: Int): ByteArray {
        // Capping the initial sizes means a large claimed length does not allocate its full size
        // up front. For example, a length of 100 gives 100-byte arrays, while a length of 50000
        // gives 8192-byte ones that are filled repeatedly.
        val out = ByteArrayOutputStream(minOf(length, DEFAULT_BUFFER_SIZE))
        val buffer = ByteArray(minOf(length, DEFAULT_BUFFER_SIZE))
        var remaining = length
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop continues until remaining
            // reaches zero. If the stream ends first, it fails with EOFException.
            val read = data.read(buffer, 0, minOf(remaining, buffer.size))
            if (read < 0) {
                throw EOFException()
            }
            out.write(buffer, 0, read)
            remaining -= read
        }
        return out.toByteArray()
    }

    fun writeChunk(output: OutputStream, buffer: ByteArray, byteCount: Int) {
        // The wrapper is flushed but not closed, so the caller's stream stays open for later
        // frames.
        DataOutputStream(output).apply {
            write(buffer, 0, byteCount)
            flush()
        }
    }

    fun readChunk(input: InputStream, byteCount: Int): ByteArray {
        val bytes = ByteArray(byteCount)
        // readFully blocks until exactly byteCount bytes arrive, or throws EOFException if the
        // stream ends first.
        DataInputStream(input).readFully(bytes)
        return bytes
    }
}
