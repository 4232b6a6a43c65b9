/*
 * Drives the gallery bridge with the calls the JavaScript side makes and checks, under
 * Robolectric, what the native side does and which events come back. The bridge starts the
 * carousel from the current activity. Each test reads the started intent from that activity's
 * shadow and builds the carousel from it by hand, idling the main looper so its pager and slides
 * exist. The items are always a, b and c, opened on b, so the pager should sit at position 1.
 */
package nl.zallebex.android.app.components.gallery

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.contract.MainTab
import app.di.awaitValue
import app.screen.ScreenHandle
import com.google.android.material.bottomnavigation.BottomNavigationView
import gallery.carousel.LockedSlideFragment
import gallery.carousel.PhotoSlideFragment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import nl.zallebex.android.app.AppStart
import nl.zallebex.android.app.R
import nl.zallebex.android.app.RootActivity
import nl.zallebex.android.app.components.gallery.bridge.GalleryThumbnailView
import nl.zallebex.android.app.components.gallery.carousel.GalleryCarouselActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import upgrade.UpgradeActivity

/** The gallery as the JavaScript side drives it: GalleryBridge presents the carousel, whose slides, delete and close come back as events. */
class GalleryBridgeTest : AppStart() {
    /**
     * Gives b's mediaUrl, a file Uri in the cache dir, real content, so the uri in the delete
     * event can be read back as "photo b"; the files for a and c are never written.
     */
    private val media = File(app.cacheDir, "b.jpg").apply { writeText("photo b") }

    /**
     * Builds one item as the bridge takes it; present passes canDownload false to lock b.
     */
    private fun item(id: String, canDownload: Boolean = true) = JSONObject()
        .put("fileId", id)
        .put("thumbnailUrl", "file:///thumbs/$id.jpg")
        .put("mediaUrl", Uri.fromFile(File(app.cacheDir, "$id.jpg")).toString())
        .put("canDownload", canDownload)
        .put("mediaType", "photo")

    /** Presents items a, b (locked when asked) and c from b, over the React host activity, and opens the carousel it starts. */
    private fun present(lockB: Boolean = false): GalleryCarouselActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val items = JSONArray(listOf(item("a"), item("b", !lockB), item("c")))
        // The arguments are namespace, opening fileId and items, and the call must resolve true.
        assertEquals(true, js.call("GalleryBridge.presentGalleryCarousel ${JSONArray(listOf("album", "b", items))}"))
        val started = shadowOf(host).nextStartedActivity
        assertEquals(GalleryCarouselActivity::class.java.name, started.component!!.className)
        // Robolectric records started activities without launching them, so the carousel is built
        // from the recorded intent.
        val carousel = Robolectric.buildActivity(GalleryCarouselActivity::class.java, started).setup().get()
        // Runs posted work so the pager's slides are attached before slide() looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return carousel
    }

    private val GalleryCarouselActivity.pager: ViewPager2 get() = requireViewById(R.id.view_pager)

    /**
     * FragmentStateAdapter tags each slide "f" plus its item id, which this lookup takes to equal
     * the position; it throws if the current slide is not attached.
     */
    private fun GalleryCarouselActivity.slide(): Fragment =
        supportFragmentManager.fragments.first { it.tag == "f${pager.currentItem}" }

    @Test
    fun presentOpensTheCarouselOnTheItemAndSlideDeleteAndCloseReachJavaScript() {
        val carousel = present()
        assertTrue(carousel.slide() is PhotoSlideFragment)
        assertEquals(1, carousel.pager.currentItem)
        // The detail sheet hosts exactly one screen, and its props are expected to follow the
        // slide shown.
        val details = carousel.supportFragmentManager.findFragmentById(R.id.detail_sheet)!!.childFragmentManager.fragments.single() as ScreenHandle
        assertEquals("/photography/details", details.route)
        assertEquals("b", details.props.getString("fileId"))

        // Without smooth scrolling the page changes at once; the event lookup then idles until c's
        // slide event arrives, after which the same details screen must show c.
        carousel.pager.setCurrentItem(2, false)
        val slid = js.event("gallery.carousel.slide-to-item") { it.getString("fileId") == "c" }
        assertEquals("album", slid.getString("namespace"))
        assertEquals("c", details.props.getString("fileId"))

        // Goes back to b before deleting, because only b's file exists to be read back.
        carousel.pager.setCurrentItem(1, false)
        shadowOf(carousel).clickMenuItem(R.id.action_delete)
        val deleted = js.event("gallery.delete-item")
        assertEquals("b", deleted.getString("fileId"))
        assertEquals("photo b", File(Uri.parse(deleted.getString("uri")).path!!).readText())

        shadowOf(carousel).clickMenuItem(android.R.id.home)
        val closed = js.event("gallery.carousel.close")
        assertEquals("album", closed.getString("namespace"))
        // Closing through the up button reports result code 100 with the namespace and finishes
        // the carousel.
        assertEquals(100, closed.getInt("resultCode"))
        assertTrue(carousel.isFinishing)
    }

    @Test
    fun aThumbnailRenderedInTheScreenOpensTheCarouselOnItsItemWithItsImageAsSharedElement() {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // Selecting the photography tab puts up the screen that the thumbnail view is rendered
        // into.
        root.requireViewById<BottomNavigationView>(R.id.btmNavView).selectedItemId = MainTab.PHOTOGRAPHY.value
        shadowOf(Looper.getMainLooper()).idle()
        // A real 4x3 PNG, unlike media's plain text, decodes to a bitmap.
        val thumb = File(app.cacheDir, "thumb-b.png").also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        js.view("""view GalleryThumbnailView {"itemId":"b","source":{"uri":"${Uri.fromFile(thumb)}"},"placeholder":{"uri":"ic_tab_photography"}}""")
        // The thumbnail shows the file's image in place of its placeholder.
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())
        val thumbnail = views(root.window.decorView).filterIsInstance<GalleryThumbnailView>().single()
        // The placeholder is replaced by a TransitionDrawable whose layer 1 is the image it fades
        // to.
        val shown = awaitValue { thumbnail.imageView.drawable as? TransitionDrawable }
        assertTrue(shown.getDrawable(1) is BitmapDrawable)
        assertEquals(true, js.call("GalleryBridge.presentGalleryCarousel ${JSONArray(listOf("album", "b", JSONArray(listOf(item("a"), item("b"), item("c")))))}"))
        // From RootActivity the carousel is started for result, and its options must carry the
        // scene-transition animation type used with shared elements.
        val started = shadowOf(root).nextStartedActivityForResult
        assertEquals(ANIM_SCENE_TRANSITION, started.options!!.getInt("android:activity.animType"))
        val carousel = Robolectric.buildActivity(GalleryCarouselActivity::class.java, started.intent).setup().get()
        assertEquals(1, carousel.pager.currentItem)
    }

    @Test
    fun aLockedItemShowsTheLockedSlideWhoseUpgradeOpensTheUpgradeRoute() {
        val carousel = present(lockB = true)
        val slide = carousel.slide()
        // b was sent with canDownload false, which gives the locked slide instead of a photo
        // slide.
        assertTrue(slide is LockedSlideFragment)

        slide.requireView().requireViewById<android.view.View>(R.id.gallery_carousel_actionbar_locked_upgrade).performClick()
        val upgrade = shadowOf(carousel).nextStartedActivity
        assertEquals(UpgradeActivity::class.java.name, upgrade.component!!.className)
        assertEquals("/photography/upgrade", upgrade.getStringExtra("arg_route"))
    }

    private companion object {
        /** ActivityOptions' animation type of a scene transition with shared elements (hidden in the SDK). */
        const val ANIM_SCENE_TRANSITION = 5
    }
}
