/*
 * Selects which arrow drawable the arrow composables paint.
 */
package com.prilavik.phonetransferassistant.ui.common

enum class ArrowDirection {
    Left,
    Right
}
