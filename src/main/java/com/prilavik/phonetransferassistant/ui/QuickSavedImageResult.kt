package com.prilavik.phonetransferassistant.ui

import android.net.Uri

/**
 * Shared by the image tools in this module; it pairs a saved image's Uri with its size in bytes.
 */
internal data class QuickSavedImageResult(val uri: Uri, val size: Long)
