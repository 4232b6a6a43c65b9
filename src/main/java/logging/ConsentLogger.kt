package logging

import com.usercentrics.sdk.UsercentricsServiceConsent

/** Writes the user's consent decision to the app's log, one line a service. */
object ConsentLogger {
    fun log(consents: List<UsercentricsServiceConsent>) {
        consents.forEach { Logger.info("Consent ${it.templateId}: ${if (it.status) "granted" else "denied"}") }
    }
}
