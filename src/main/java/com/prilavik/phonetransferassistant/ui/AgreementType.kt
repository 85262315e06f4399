/*
 * Names the two legal documents that the UI state can mark as open.
 */
package com.prilavik.phonetransferassistant.ui

enum class AgreementType { Privacy, UserAgreement }
