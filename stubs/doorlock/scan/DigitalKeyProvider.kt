// Stand-in for the door-lock SDK's key provider: the app hands over the key for the lock found.
package doorlock.scan

import doorlock.core.DigitalKeyRetrieveParams
import doorlock.model.DigitalKey

interface DigitalKeyProvider {
    fun retrieveDigitalKey(params: DigitalKeyRetrieveParams): DigitalKey
}
