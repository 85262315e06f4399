/*
 * Turns a per-item content type function into the index-based form, looking up items by position.
 */
package com.prilavik.phonetransferassistant.ui

private class QuickStaticToolItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
