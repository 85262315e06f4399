/*
 * Names the two transfer directions: sending or receiving.
 */
package com.prilavik.phonetransferassistant.ui

enum class TransferMode {
    Send,
    Receive
}
