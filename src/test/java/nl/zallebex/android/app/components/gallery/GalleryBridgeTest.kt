package nl.zallebex.android.app.components.gallery

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.navigation2.ActivityNavigator
import app.screen.ScreenHandle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.garbenia.bridge.RecordingPromise
import com.garbenia.screen.SailorFragmentActivity
import gallery.carousel.LockedSlideFragment
import gallery.carousel.PhotoSlideFragment
import java.io.File
import nl.zallebex.android.app.R
import nl.zallebex.android.app.components.gallery.bridge.GalleryBridge
import nl.zallebex.android.app.components.gallery.carousel.GalleryCarouselActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.ContextProvider
import sailor.Sailor
import sailorconfig.SailorConfig
import upgrade.UpgradeActivity

/** The gallery as the JavaScript side drives it: GalleryBridge presents the carousel, whose slides, delete and close come back as events. */
@RunWith(RobolectricTestRunner::class)
class GalleryBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val reactContext = ReactApplicationContext(app)
    private val bridge = GalleryBridge(reactContext)
    private val events = mutableListOf<Pair<String, WritableMap>>()
    private val media = File(app.cacheDir, "b.jpg").apply { writeText("photo b") }

    @Before
    fun setUp() {
        val config = SailorConfig { context ->
            object : ActivityNavigator(context) {
                override fun getActivityClass(route: String, bundle: Bundle?) = SailorFragmentActivity::class.java
                override fun getComponentName(route: String, bundle: Bundle?) = "Screen$route"
            }
        }
        Sailor.start(app, config, ContextProvider(app)) {}
        reactContext.addDeviceEventListener { name, data -> synchronized(events) { events += name to data as WritableMap } }
    }

    private fun item(id: String, canDownload: Boolean = true) = Bundle().apply {
        putString("fileId", id)
        putString("thumbnailUrl", "file:///thumbs/$id.jpg")
        putString("mediaUrl", Uri.fromFile(File(app.cacheDir, "$id.jpg")).toString())
        putBoolean("canDownload", canDownload)
        putString("mediaType", "photo")
    }

    /** Presents items a, b (locked when asked) and c from b, over the React host activity, and opens the carousel it starts. */
    private fun present(lockB: Boolean = false): GalleryCarouselActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val promise = RecordingPromise()
        bridge.presentGalleryCarousel("album", "b", Arguments.fromList(listOf(item("a"), item("b", !lockB), item("c"))), promise)
        assertEquals(true, promise.value)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(GalleryCarouselActivity::class.java.name, started.component!!.className)
        val carousel = Robolectric.buildActivity(GalleryCarouselActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return carousel
    }

    private val GalleryCarouselActivity.pager: ViewPager2 get() = requireViewById(R.id.view_pager)

    private fun GalleryCarouselActivity.slide(): Fragment =
        supportFragmentManager.fragments.first { it.tag == "f${pager.currentItem}" }

    private fun event(name: String): WritableMap {
        repeat(250) {
            synchronized(events) { events.lastOrNull { it.first == name } }?.let { return it.second }
            Thread.sleep(20)
        }
        throw AssertionError("no event $name")
    }

    @Test
    fun presentOpensTheCarouselOnTheItemAndSlideDeleteAndCloseReachJavaScript() {
        val carousel = present()
        assertTrue(carousel.slide() is PhotoSlideFragment)
        assertEquals(1, carousel.pager.currentItem)
        val details = carousel.supportFragmentManager.findFragmentById(R.id.detail_sheet)!!.childFragmentManager.fragments.single() as ScreenHandle
        assertEquals("/photography/details", details.route)
        assertEquals("b", details.props.getString("fileId"))

        carousel.pager.setCurrentItem(2, false)
        val slid = event("gallery.carousel.slide-to-item")
        assertEquals("album", slid.getString("namespace"))
        assertEquals("c", slid.getString("fileId"))
        assertEquals("c", details.props.getString("fileId"))

        carousel.pager.setCurrentItem(1, false)
        shadowOf(carousel).clickMenuItem(R.id.action_delete)
        val deleted = event("gallery.delete-item")
        assertEquals("b", deleted.getString("fileId"))
        assertEquals("photo b", File(Uri.parse(deleted.getString("uri")).path!!).readText())

        shadowOf(carousel).clickMenuItem(android.R.id.home)
        val closed = event("gallery.carousel.close")
        assertEquals("album", closed.getString("namespace"))
        assertEquals(100, closed.getInt("resultCode"))
        assertTrue(carousel.isFinishing)
    }

    @Test
    fun aLockedItemShowsTheLockedSlideWhoseUpgradeOpensTheUpgradeRoute() {
        val carousel = present(lockB = true)
        val slide = carousel.slide()
        assertTrue(slide is LockedSlideFragment)

        slide.requireView().requireViewById<android.view.View>(R.id.gallery_carousel_actionbar_locked_upgrade).performClick()
        val upgrade = shadowOf(carousel).nextStartedActivity
        assertEquals(UpgradeActivity::class.java.name, upgrade.component!!.className)
        assertEquals("/photography/upgrade", upgrade.getStringExtra("arg_route"))
    }
}
