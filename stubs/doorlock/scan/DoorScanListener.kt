// Stand-in for the door-lock SDK's scan listener: a door in range, its unlock result, or a scan error (410: scan ended, no door).
package doorlock.scan

import doorlock.error.JustinException
import doorlock.model.UnlockResult

interface DoorScanListener {
    fun onDoorFound()

    fun onUnlockResult(justinResult: UnlockResult)

    fun onScanError(ex: JustinException)
}
