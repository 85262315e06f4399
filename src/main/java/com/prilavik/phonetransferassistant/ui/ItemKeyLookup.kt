/*
 * Turns a per-item key function into a lookup by index over a fixed item list.
 */
package com.prilavik.phonetransferassistant.ui

private class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
