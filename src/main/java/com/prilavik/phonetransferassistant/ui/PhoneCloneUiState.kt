package com.prilavik.phonetransferassistant.ui

import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import com.prilavik.phonetransferassistant.model.DataCategoryType

/**
 * Defaults describe a fresh launch: privacy not accepted, new-phone role in receive mode, and an
 * empty manifest and selection. pendingAdAction holds a lambda, so equality and copies compare it
 * by reference.
 */
data class PhoneCloneUiState(
    val privacyAccepted: Boolean = false,
    val viewingAgreement: AgreementType? = null,
    val loadingDone: Boolean = false,
    val splashProgress: Float = 0f,
    val homeGuideShown: Boolean = false,
    val showExitRetain: Boolean = false,
    val showAdUnlock: Boolean = false,
    val pendingAdAction: (() -> Unit)? = null,
    val scanning: Boolean = false,
    val connecting: Boolean = false,
    val waitingForOldPhone: Boolean = false,
    val manifest: List<CategoryManifest> = emptyList(),
    val selectedCategories: Set<DataCategoryType> = emptySet(),
    val receiveSession: CloneSessionQr? = null,
    val remoteSession: CloneSessionQr? = null,
    val activeMode: TransferMode = TransferMode.Receive,
    val transferRole: TransferRole = TransferRole.NewPhone,
    val transferReady: Boolean = false,
    val statusMessage: String = "等待开始"
)
