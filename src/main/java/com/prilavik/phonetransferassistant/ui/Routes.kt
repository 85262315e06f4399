/*
 * Route strings for navigation destinations. Detail and ToolDetail contain a {type} argument
 * segment, so navigating to them needs that segment replaced with a concrete value.
 */
package com.prilavik.phonetransferassistant.ui

internal object Routes {
    const val Home = "home"
    const val Send = "send"
    const val Receive = "receive"
    const val Progress = "progress"
    const val Tutorial = "tutorial"
    const val Detail = "detail/{type}"
    const val Tools = "tools"
    const val ToolDetail = "tool/{type}"
    const val Profile = "profile"
    const val UserAgreement = "user_agreement"
    const val Privacy = "privacy"
    const val Select = "select"
    const val Guide = "guide"
}
