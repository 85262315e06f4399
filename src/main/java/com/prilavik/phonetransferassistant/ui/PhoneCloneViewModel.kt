/*
 * Drives the phone-clone screens as a single ViewModel: one immutable UI-state flow, plus the
 * transfer engine's progress flow passed straight through. The new phone opens a receive session,
 * shows its QR code and reacts to engine callbacks. The old phone parses that QR, scans local
 * content, connects, then sends the categories the user selected. Engine callbacks only rewrite
 * the shared UI state through update. A foreground service is started before any transfer and
 * stopped when progress reaches a closing status. Consent and home-guide flags persist in shared
 * preferences, while the exit-guide flag and scanned files live only as long as the instance.
 */
package com.prilavik.phonetransferassistant.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import com.prilavik.phonetransferassistant.model.DataCategoryType
import com.prilavik.phonetransferassistant.model.TransferFileItem
import com.prilavik.phonetransferassistant.model.TransferProgress
import com.prilavik.phonetransferassistant.scanner.DeviceContentScanner
import com.prilavik.phonetransferassistant.service.TransferForegroundService
import com.prilavik.phonetransferassistant.transfer.TransferEngine
import com.prilavik.phonetransferassistant.transfer.TransferProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PhoneCloneViewModel(application: Application) : AndroidViewModel(application) {
    private val preferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val scanner = DeviceContentScanner(application)
    /**
     * The engine gets viewModelScope, so any coroutine it launches there is cancelled when this
     * ViewModel is cleared.
     */
    private val engine = TransferEngine(application, viewModelScope)

    val progress: StateFlow<TransferProgress> = engine.progress

    /**
     * Both persisted flags are read once at construction, so consent and the home guide stay
     * settled across app restarts.
     */
    private val _uiState = MutableStateFlow(
        PhoneCloneUiState(
            privacyAccepted = preferences.getBoolean(KEY_PRIVACY_ACCEPTED, false),
            homeGuideShown = preferences.getBoolean(KEY_HOME_GUIDE_SHOWN, false)
        )
    )
    val uiState: StateFlow<PhoneCloneUiState> = _uiState.asStateFlow()

    /**
     * Holds every scanned file of every category. It is written only after a successful scan and
     * filtered by selection at send time.
     */
    private var files: List<TransferFileItem> = emptyList()
    /**
     * Not persisted, so a new ViewModel instance shows the exit guide again.
     */
    private var exitRetainShownThisLaunch = false

    init {
        // The transfer service runs only while files move: the engine's closing statuses stop it.
        viewModelScope.launch {
            engine.progress.collect {
                // Statuses are matched as exact strings against TRANSFER_END_STATUSES. Any other
                // status, including an intermediate one, leaves the service running.
                if (it.status in TRANSFER_END_STATUSES) {
                    val app = getApplication<Application>()
                    app.stopService(Intent(app, TransferForegroundService::class.java))
                }
            }
        }
    }

    fun acceptPrivacyConsent() {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCEPTED, true).apply()
        // Accepting also closes any open agreement dialog.
        _uiState.update { it.copy(privacyAccepted = true, openAgreementType = null) }
    }

    fun openAgreement(type: AgreementType) {
        _uiState.update { it.copy(openAgreementType = type) }
    }

    fun closeAgreement() {
        _uiState.update { it.copy(openAgreementType = null) }
    }

    fun waitSplashResourceReady() {
        startSplashLoading()
    }

    fun completeHomeGuide() {
        preferences.edit().putBoolean(KEY_HOME_GUIDE_SHOWN, true).apply()
        _uiState.update { it.copy(homeGuideShown = true) }
    }

    /**
     * The result tells the caller whether the guide was shown on this call: true only the first
     * time per instance, false afterwards.
     */
    fun requestExitRetain(): Boolean {
        if (exitRetainShownThisLaunch) return false
        exitRetainShownThisLaunch = true
        _uiState.update { it.copy(exitGuideVisible = true) }
        return true
    }

    fun dismissExitRetain() {
        _uiState.update { it.copy(exitGuideVisible = false) }
    }

    fun openNewPhoneReceive(
        onReceiveReady: () -> Unit,
        onTransferStarted: () -> Unit
    ) {
        // The session is created before the state update so the same object is stored in state and
        // passed to startReceiveSession.
        val receiveSession = engine.createReceiveSession()
        startTransferService()
        _uiState.update {
            // This resets every field left over from an earlier send or receive and switches the
            // role to the new phone.
            it.copy(
                connecting = false,
                receiveQrReady = true,
                manifest = emptyList(),
                selectedCategories = emptySet(),
                receiveSession = receiveSession,
                remoteSession = null,
                transferMode = TransferMode.Receive,
                transferRole = TransferRole.NewPhone,
                canStartTransfer = false,
                status = "等待旧设备扫码"
            )
        }
        // receiveQrReady was already set above, so the caller can show the receive screen before
        // onReady fires.
        onReceiveReady()
        engine.startReceiveSession(
            session = receiveSession,
            onReady = {
                _uiState.update {
                    // receiveSession is written again here so the state matches the session the
                    // engine reports ready.
                    it.copy(
                        receiveQrReady = true,
                        receiveSession = receiveSession,
                        status = "新设备二维码已生成"
                    )
                }
            },
            onManifestReceived = {
                _uiState.update {
                    // The new phone never starts a transfer itself, so the selection is cleared
                    // and the start flag stays false.
                    it.copy(
                        receiveQrReady = false,
                        manifest = emptyList(),
                        selectedCategories = emptySet(),
                        canStartTransfer = false,
                        status = "旧设备已连接，等待旧设备选择资料"
                    )
                }
            },
            onTransferStarted = {
                viewModelScope.launch(Dispatchers.Main) {
                    _uiState.update {
                        it.copy(
                            receiveQrReady = false,
                            canStartTransfer = false,
                            status = "旧设备开始发送，正在接收"
                        )
                    }
                    onTransferStarted()
                }
            },
            onError = { message ->
                _uiState.update {
                    it.copy(
                        receiveQrReady = false,
                        canStartTransfer = false,
                        status = message.toUserStatusMessage("接收失败，请重新生成二维码后再试")
                    )
                }
            }
        )
    }

    /**
     * Returns false only for a payload that fails parseQrSession; the engine is not touched then.
     * True means scanning has begun, not that a connection succeeded.
     */
    fun parseQrPayload(payload: String, onConnected: () -> Unit): Boolean {
        val qrSession = parseQrSession(payload)
        if (qrSession == null) {
            _uiState.update {
                it.copy(
                    scanning = false,
                    connecting = false,
                    canStartTransfer = false,
                    status = "二维码无效，请扫描新设备页面上的连接二维码"
                )
            }
            return false
        }
        _uiState.update {
            it.copy(
                connecting = true,
                manifest = emptyList(),
                selectedCategories = emptySet(),
                remoteSession = qrSession,
                transferMode = TransferMode.Send,
                transferRole = TransferRole.OldPhone,
                canStartTransfer = false,
                status = "二维码识别成功，正在扫描旧设备资料"
            )
        }
        // The scan must finish before prepareSendSession, because it sends the scanned manifest.
        // If the scan fails, onComplete is never called and no connection is tried.
        scanLocalContent {
            engine.prepareSendSession(
                session = qrSession,
                manifest = it,
                onConnected = {
                    viewModelScope.launch {
                        _uiState.update {
                            it.copy(
                                connecting = false,
                                status = "已连接新设备，请选择要发送的资料"
                            )
                        }
                        onConnected()
                    }
                },
                onError = { message ->
                    viewModelScope.launch {
                        _uiState.update {
                            it.copy(
                                connecting = false,
                                canStartTransfer = false,
                                status = message.toUserStatusMessage("连接新设备失败，请确认两台设备在同一 WiFi 或热点下")
                            )
                        }
                    }
                }
            )
        }
        return true
    }

    /**
     * Runs two scanner passes in one coroutine: the category manifest first, then files only for
     * categories that report content. Any exception from either pass ends in the failure branch.
     */
    private fun scanLocalContent(onComplete: ((List<CategoryManifest>) -> Unit)? = null) {
        _uiState.update { it.copy(scanning = true, status = "正在扫描旧设备资料") }
        viewModelScope.launch {
            runCatching {
                val manifest = scanner.scanManifest()
                // Example: a manifest with photos count 5 and contacts count 0 requests files for
                // photos only.
                val scanned = scanner.scanFilesFor(manifest.filter { it.count > 0 }.map { it.type }.toSet())
                manifest to scanned
            }.onSuccess { (manifest, scannedFiles) ->
                val selected = defaultSelectedCategories(manifest, scannedFiles)
                files = scannedFiles
                _uiState.update {
                    it.copy(
                        scanning = false,
                        connecting = false,
                        manifest = manifest.filter { item -> scannedFiles.any { file -> file.category == item.type } },
                        selectedCategories = selected,
                        canStartTransfer = selected.isNotEmpty(),
                        status = "资料扫描完成，正在连接新设备"
                    )

                }
                // The engine receives the same filtered manifest that was stored in the UI state.
                onComplete?.invoke(manifest.filter { item -> scannedFiles.any { file -> file.category == item.type } })
            }.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        scanning = false,
                        connecting = false,
                        canStartTransfer = false,
                        status = throwable.toUserStatusMessage("扫描资料失败，请检查媒体权限后重试")
                    )
                }
            }
        }
    }

    /**
     * Any decode error yields null. A decoded session is kept only with a non-blank ip and
     * sessionId and a port in 1..65535, so port 0 or 70000 returns null.
     */
    fun parseQrSession(payload: String): CloneSessionQr? =
        runCatching { TransferProtocol.json.decodeFromString(CloneSessionQr.serializer(), payload) }
            .getOrNull()
            ?.takeIf { it.ip.isNotBlank() && it.port in 1..65535 && it.sessionId.isNotBlank() }

    fun toggleCategory(type: DataCategoryType) {
        // The start flag follows the selection. Toggling A in {A} gives {} and false; toggling it
        // again gives {A} and true.
        _uiState.update { state ->
            val next = if (type in state.selectedCategories) {
                state.selectedCategories - type
            } else {
                state.selectedCategories + type
            }
            state.copy(selectedCategories = next, canStartTransfer = next.isNotEmpty())
        }
    }

    fun beginOldPhoneTransfer(onStarted: () -> Unit) {
        // Without a remote session, for example before a valid QR scan, this returns silently and
        // onStarted is not called.
        val session = _uiState.value.remoteSession ?: return
        val selected = _uiState.value.selectedCategories
        val selectedManifest = _uiState.value.manifest.filter { it.type in selected }
        // Files are filtered from the full scan by category, matching the manifest entries sent
        // with them.
        val selectedFiles = files.filter { it.category in selected }
        _uiState.update { it.copy(canStartTransfer = false, status = "旧设备开始发送") }
        startTransferService()
        engine.startSendSession(
            session = session,
            manifest = selectedManifest,
            files = selectedFiles,
            selectedCategories = selected,
            onError = { message ->
                _uiState.update {
                    // On error the start flag is set again so the user can retry with the same
                    // selection.
                    it.copy(
                        canStartTransfer = true,
                        status = message.toUserStatusMessage("发送失败，请保持两台设备在同一 WiFi 或热点下后重试")
                    )
                }
            }
        )
        // Called right after the engine call returns, without waiting for any sign that the
        // transfer is under way.
        onStarted()
    }

    fun showAdUnlock(action: () -> Unit) {
        // The action runs at once; no ad state is changed.
        action()
    }

    fun closeAdUnlock() {
        _uiState.update { it.copy(adUnlockVisible = false, pendingAdAction = null) }
    }

    fun completeAdUnlock() {
        // The action is read before the state is cleared, because clearing sets pendingAdAction to
        // null.
        val action = _uiState.value.pendingAdAction
        _uiState.update { it.copy(adUnlockVisible = false, pendingAdAction = null) }
        action?.invoke()
    }

    private fun defaultSelectedCategories(
        manifest: List<CategoryManifest>,
        scannedFiles: List<TransferFileItem>
    ): Set<DataCategoryType> {
        // A category is pre-selected only if its count is positive and at least one scanned file
        // belongs to it.
        val scannedCategories = scannedFiles.map { it.category }.toSet()
        return manifest
            .filter { it.count > 0 && it.type in scannedCategories }
            .map { it.type }
            .toSet()
    }

    // The notification keeps the process in the foreground while files move.
    private fun startTransferService() {
        val app = getApplication<Application>()
        ContextCompat.startForegroundService(app, Intent(app, TransferForegroundService::class.java))
    }

    private fun startSplashLoading() {
        // Once loading is done, later calls return without restarting the animation.
        if (_uiState.value.loadingDone) return
        viewModelScope.launch {
            // Advance the splash progress in 30 even steps over SPLASH_WAIT_MS.
            repeat(30) { step ->
                delay(SPLASH_WAIT_MS / 30)
                // Each step waits 3000 / 30 = 100 ms. Progress goes 1/30, 2/30 … up to 30/30 = 1.0
                // on the last step (step 29).
                _uiState.update { it.copy(loadingProgress = (step + 1f) / 30f) }
            }
            _uiState.update { it.copy(loadingDone = true) }
        }
    }

    private fun Throwable.toUserStatusMessage(fallback: String): String {
        // A throwable with a null message falls through to the fallback.
        return message.toUserStatusMessage(fallback)
    }

    // Maps known network errors to friendly text; other messages containing Latin letters fall back.
    private fun String?.toUserStatusMessage(fallback: String): String {
        // A null message becomes empty, which counts as blank and returns the fallback.
        val text = this.orEmpty()
        val normalized = text.lowercase()
        return when {
            text.isBlank() -> fallback
            "failed to connect" in normalized || "connection refused" in normalized -> "连接新设备失败，请确认二维码没有过期并保持同一 WiFi 或热点"
            "timeout" in normalized || "timed out" in normalized -> "连接超时，请靠近设备后重试"
            "connection reset" in normalized || "software caused connection abort" in normalized -> "连接已断开，请保持两台设备不要锁屏后重试"
            "broken pipe" in normalized -> "发送中断，请保持两台设备连接稳定后重试"
            // The known patterns are checked first; otherwise this rule would catch them too.
            // Example: "Socket closed" falls back, while a message with no Latin letters is shown
            // as is.
            text.any { it in 'a'..'z' || it in 'A'..'Z' } -> fallback
            else -> text
        }
    }

    companion object {
        private const val PREFS_NAME = "phone_clone_prefs"
        /**
         * Renaming either preference key would drop the stored value, so consent and the guide
         * would be asked again.
         */
        private const val KEY_PRIVACY_ACCEPTED = "privacy_consent_accepted_v1"
        private const val KEY_HOME_GUIDE_SHOWN = "home_guide_shown_v1"
        private const val SPLASH_WAIT_MS = 3000L
        /**
         * These strings must exactly equal the status text the engine publishes for the service to
         * be stopped.
         */
        private val TRANSFER_END_STATUSES = setOf("迁移完成", "接收失败", "发送失败", "连接失败")
    }
}
