/*
 * Device role in a transfer. QuickTransferUiMapper treats OldPhone as the sender.
 */
package com.prilavik.phonetransferassistant.ui

enum class TransferRole {
    NewPhone,
    OldPhone
}
