// Stand-in for the door-lock SDK's digital key: the key's records, decoded from its hex by the session's TagSet.
package doorlock.model

import app.ble.session.DataRecord
import app.ble.session.ResultData
import app.ble.session.TagSet

class DigitalKey(hexData: String) : TagSet(hexData) {
    fun getTag(tagId: ResultData): DataRecord? = get(tagId)

    fun writeRecord(record: DataRecord) = putTag(record)
}
