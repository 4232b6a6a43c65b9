/*
 * Declares one callback for receiving a permission request's results.
 */
package host

interface PermissionListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
