/*
 * Builds the about group of the settings list from label/key pairs and sends each tapped key to a
 * caller-supplied callback.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AboutSettingsItem(
    private val onPrivacy: () -> Unit,
    private val onUserAgreement: () -> Unit,
    private val onOpenDetail: (String) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val items = listOf("隐私协议" to "privacy", "用户协议" to "user_agreement", "关于应用" to "about")
        QuickSettingGroup("关于", items) {
            // Keys other than privacy and user_agreement, here only about, go to onOpenDetail.
            when (it) {
                "privacy" -> onPrivacy()
                "user_agreement" -> onUserAgreement()
                else -> onOpenDetail(it)
            }
        }
    }
}
