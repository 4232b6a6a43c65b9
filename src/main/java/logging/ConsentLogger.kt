package logging

import com.usercentrics.sdk.UsercentricsServiceConsent
import common.ConsentStore

/** Writes the user's consent decision to the app's log, one line a service. */
object ConsentLogger {
    fun log(consents: List<UsercentricsServiceConsent>) {
        ConsentStore.save(consents)
        consents.forEach { Logger.info("Consent ${it.templateId}: ${if (it.status) "granted" else "denied"}") }
    }
}
