package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import sheet.SheetCallbacks

/**
 * A fragment whose layout holds a bottom sheet (a child of a CoordinatorLayout with the bottom sheet
 * behaviour). It sets the sheet up from its peek height, initial state and flags, moves it on
 * request, and tells its callbacks how it slides and settles.
 */
abstract class BottomSheetFragment<B : ViewBinding> : Fragment() {
    private var viewBinding: B? = null
    private var sheetBehavior: BottomSheetBehavior<View>? = null
    private val callbacks = SheetCallbacks()
    private var lastOffsetY = 0f
    private var lastProgress = 0f

    val binding: B
        get() = requireBinding()

    fun requireBinding(): B = checkNotNull(viewBinding) { "The sheet's view is not created" }

    fun setBinding(binding: B?) {
        viewBinding = binding
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun getSheetView(): View

    open fun getPeekHeight(): Int = 0

    open fun getInitialState(): Int = BottomSheetBehavior.STATE_COLLAPSED

    open fun isHideable(): Boolean = true

    open fun isDraggable(): Boolean = true

    fun getBehavior(): BottomSheetBehavior<View>? = sheetBehavior

    fun addCallback(callback: BottomSheetCallback) = callbacks.add(callback)

    fun removeCallback(callback: BottomSheetCallback) = callbacks.remove(callback)

    /** 0 at the peek height, 1 expanded, -1 hidden; in between while it moves. */
    fun currentProgress(): Float = when (sheetBehavior?.state) {
        BottomSheetBehavior.STATE_EXPANDED -> 1f
        BottomSheetBehavior.STATE_COLLAPSED -> 0f
        BottomSheetBehavior.STATE_HIDDEN -> -1f
        else -> lastProgress
    }

    fun isOpen(): Boolean = sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED

    open fun show() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun peek() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun hide() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun toggle() = if (isOpen()) peek() else show()

    /** A sheet left open when its screen pauses is back at its peek height on return. */
    fun onPauseSheet() {
        if (isOpen()) peek()
    }

    private val behaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            callbacks.onStateChanged(bottomSheet, newState, lastOffsetY, lastProgress)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            lastOffsetY = bottomSheet.y
            lastProgress = slideOffset
            callbacks.onSlide(bottomSheet, lastOffsetY, slideOffset)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setBinding(createBinding(inflater, container))
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from(getSheetView()).apply {
            peekHeight = getPeekHeight()
            isHideable = this@BottomSheetFragment.isHideable()
            isDraggable = this@BottomSheetFragment.isDraggable()
            state = getInitialState()
            addBottomSheetCallback(behaviorCallback)
        }
    }

    override fun onDestroyView() {
        sheetBehavior?.removeBottomSheetCallback(behaviorCallback)
        sheetBehavior = null
        super.onDestroyView()
        setBinding(null)
    }
}
