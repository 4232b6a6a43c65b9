/*
 * Fills the j_2 contract with overrides that each throw UnsupportedOperationException and draw
 * nothing. CanvasDrawScope.DrawParams uses it as its default canvas, so any drawing call that
 * reaches that scope before a real canvas is assigned fails at once.
 */
package app.draw

import D0.j_2
import D0.x_2
import D0.z_2

/** Canvas placeholder that rejects every drawing call. */
class UnsupportedCanvas : j_2 {

    /**
     * The arguments are never read, so the throw happens for any coordinates or paint, including
     * empty or inverted rectangles.
     */
    override fun a(left: Float, top: Float, right: Float, bottom: Float, paint: x_2) {
        throw UnsupportedOperationException()
    }

    override fun b(left: Float, top: Float, right: Float, bottom: Float, color: Int) {
        throw UnsupportedOperationException()
    }

    override fun c(left: Float, top: Float) {
        throw UnsupportedOperationException()
    }

    override fun d() {
        throw UnsupportedOperationException()
    }

    override fun e() {
        throw UnsupportedOperationException()
    }

    override fun g() {
        throw UnsupportedOperationException()
    }

    override fun h() {
        throw UnsupportedOperationException()
    }

    override fun i(matrix: FloatArray) {
        throw UnsupportedOperationException()
    }

    override fun l(path: z_2, clipOp: Int) {
        throw UnsupportedOperationException()
    }
}
