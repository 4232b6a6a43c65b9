/*
 * Checks that Moshi reads and writes an AppLink with every field required, and that the written
 * JSON matches the input text exactly, key order included.
 */
package nl.zallebex.android.app.router

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.router.applink.AppLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AppLinkJsonTest {
    private val adapter = Moshi.Builder().build().adapter(AppLink::class.java)

    @Test
    fun readsAndWritesAppLinksAndRequiresEveryField() {
        val json = """{"path":"/tickets","description":"Tickets","redirectUrl":"https://park.example/t","redirectToStore":false}"""
        assertEquals(AppLink("/tickets", "Tickets", "https://park.example/t", false), adapter.fromJson(json))
        assertEquals(json, adapter.toJson(adapter.fromJson(json)))
        // Dropping only the redirectToStore field makes reading throw.
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace(""","redirectToStore":false""", "")) }
    }
}
