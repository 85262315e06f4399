/*
 * Root composable that passes the exit callback and view model to QuickTransferApp. When no model
 * is given, it uses viewModel() from the current owner.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun PhoneCloneApp(onExitApp: () -> Unit, model: PhoneCloneViewModel = viewModel()) {
    QuickTransferApp(onExitApp, model)
}
