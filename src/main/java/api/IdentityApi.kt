/*
 * Declares the Retrofit calls that validate an account and register, link or unlink this device;
 * each returns a Completable that signals only success or failure.
 */
package api

import io.reactivex.rxjava3.core.Completable
import retrofit2.http.Body
import retrofit2.http.POST

interface IdentityApi {
    @POST("app/api/identity/validate")
    fun validateAccount(@Body validationToken: Pair<String, String>): Completable

    @POST("app/api/devices/register")
    fun registerDevice(@Body body: Map<String, String>): Completable

    @POST("app/api/devices/link")
    fun linkDevice(@Body body: Map<String, String>): Completable

    @POST("app/api/devices/unlink")
    fun unlinkDevice(@Body body: Map<String, String>): Completable
}
