/*
 * Turns a per-item key function into an index-based one, looking up items by position.
 */
package com.prilavik.phonetransferassistant.ui

private class QuickStaticToolItemKey(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
