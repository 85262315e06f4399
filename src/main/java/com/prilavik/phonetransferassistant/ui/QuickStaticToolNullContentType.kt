/*
 * A content type function that returns null for every item, whatever it is.
 */
package com.prilavik.phonetransferassistant.ui

private object QuickStaticToolNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
