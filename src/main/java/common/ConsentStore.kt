package common

import com.usercentrics.sdk.UsercentricsServiceConsent

/** The consent decision the guest made, as the consent logger was told of it. */
object ConsentStore {
    private var decision: List<UsercentricsServiceConsent>? = null

    fun hasDecision(): Boolean = decision != null

    fun save(consents: List<UsercentricsServiceConsent>) {
        decision = consents
    }
}
