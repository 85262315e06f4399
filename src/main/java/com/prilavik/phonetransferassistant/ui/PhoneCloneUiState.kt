/*
 * Immutable snapshot of the transfer screen's state. It covers consent, loading, guides, ad
 * unlock, QR scanning and connection, the category manifest and selection, sessions, and status
 * text.
 */
package com.prilavik.phonetransferassistant.ui

import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import com.prilavik.phonetransferassistant.model.DataCategoryType

/**
 * The defaults describe first launch: nothing accepted or loaded, progress at 0, receive mode with
 * the new-phone role, and transfer not yet allowed to start. Updates go through copy(), and equals
 * compares pendingAdAction by lambda reference.
 */
data class PhoneCloneUiState(
    val privacyAccepted: Boolean = false,
    val openAgreementType: AgreementType? = null,
    val loadingDone: Boolean = false,
    val loadingProgress: Float = 0f,
    val homeGuideShown: Boolean = false,
    val exitGuideVisible: Boolean = false,
    val adUnlockVisible: Boolean = false,
    val pendingAdAction: (() -> Unit)? = null,
    val scanning: Boolean = false,
    val connecting: Boolean = false,
    val receiveQrReady: Boolean = false,
    val manifest: List<CategoryManifest> = emptyList(),
    val selectedCategories: Set<DataCategoryType> = emptySet(),
    val receiveSession: CloneSessionQr? = null,
    val remoteSession: CloneSessionQr? = null,
    val transferMode: TransferMode = TransferMode.Receive,
    val transferRole: TransferRole = TransferRole.NewPhone,
    val canStartTransfer: Boolean = false,
    val status: String = "等待开始"
)
