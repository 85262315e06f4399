package com.prilavik.phonetransferassistant.model

import kotlinx.serialization.Serializable

/**
 * 二维码载荷
 */
@Serializable
data class CloneSessionQr(
    val ip: String,
    val port: Int,
    val sessionId: String,
    val protocolVersion: Int = 1,
    val ssid: String? = null,
    val passphrase: String? = null
)
