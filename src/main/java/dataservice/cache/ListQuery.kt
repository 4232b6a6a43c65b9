package dataservice.cache

import com.squareup.moshi.Types
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A signed-in user's list, fetched in one call: empty until loaded and after sign-out, fetched
 * again on sign-in.
 */
class ListQuery<T>(
    override val name: String,
    element: Class<T>,
    private val load: suspend () -> List<T>,
) : ConnectionInfo {
    override val type: Type = Types.newParameterizedType(List::class.java, element)
    override val defaultData: List<T> = emptyList()
    override val isAuthRequired = true
    override val isRefreshOnSignIn = true

    override suspend fun fetch(): List<T> = withContext(Dispatchers.IO) { load() }
}
