// Stand-in for react-native-share's application interface: the app names the FileProvider that shared files go through.
package cl.json

interface ShareApplication {
    fun getFileProviderAuthority(): String
}
