package app.draw

import C0.l_2
import D0.j_2
import F0.b_2
import F0.d_2
import F0.e_2
import F0.g_2
import c1.n_2

class CanvasDrawScope : e_2 {
    /** Font scale taken from the current density. */
    override fun M(): Float = getDrawParams().density.M()

    /**
     * Defaults to UnsupportedCanvas, so drawing throws until a real canvas is assigned.
     */
    private val drawParams = DrawParams()
    private val drawContext: d_2 = object : d_2 {
        // Created from this draw context.
        private val transform: g_2 = b_2.a(this)

        // The canvas is read on every call, so replacing drawParams.canvas takes effect without
        // rebuilding this context.
        override fun a(): j_2 = getDrawParams().canvas
    }

    /** The draw context that draws onto the current canvas. */
    override fun R(): d_2 = drawContext

    fun getDrawParams(): DrawParams = drawParams

    override fun getDensity(): Float = getDrawParams().density.density

    data class DrawParams(
        var density: c1.d_2 = b_2.b(),
        var layoutDirection: n_2 = n_2.Ltr,
        var canvas: j_2 = UnsupportedCanvas(),
        var size: l_2 = l_2.a.b(),
    )
}
