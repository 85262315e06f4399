package com.prilavik.phonetransferassistant.ui

// Default content type for lazy list items: none.
private object DefaultItemKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so every item, including null, gets null.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
