package com.prilavik.phonetransferassistant.ui

import android.net.Uri

/**
 * Visible only in this file; it pairs a saved image's Uri with its size.
 */
private data class QuickSavedImageResult(val uri: Uri, val size: Long)
