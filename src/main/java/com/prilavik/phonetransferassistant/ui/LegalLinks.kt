/*
 * Holds the fixed web addresses of the privacy policy and user agreement pages, one for each
 * AgreementType entry.
 */
package com.prilavik.phonetransferassistant.ui

internal object LegalLinks {
    const val Privacy = "https://docs.example/app/privacy.html"
    const val UserAgreement = "https://docs.example/app/terms.html"
}
