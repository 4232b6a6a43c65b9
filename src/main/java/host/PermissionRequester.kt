package host

/**
 * A host that asks for permissions and hands the result to the listener of that request.
 */
interface PermissionRequester {
    fun requestPermissionsWithListener(permissions: Array<out String>, requestCode: Int, listener: PermissionListener?)
}
