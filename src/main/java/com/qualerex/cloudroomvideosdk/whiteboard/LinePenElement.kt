/*
 * Keeps the touch points of one pen stroke and draws them as a single straight segment from the
 * first recorded point to the last, scaled by showScale. Points come in one at a time through
 * onTouchMove or all at once through setDotData. parseData and fillData both return false without
 * reading or writing the streams.
 */
package com.qualerex.cloudroomvideosdk.whiteboard

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import java.io.DataInputStream
import java.io.DataOutputStream

open class LinePenElement : BaseElement {
    /**
     * Only the first and last entries affect drawing; the points in between are kept but never
     * drawn.
     */
    private val dot = ArrayList<Point>()
    private var pixel = 2

    constructor() : super()

    constructor(x: Int, y: Int) : this() {
        this.left = x
        this.top = y
    }

    override fun onTouchMove(x: Int, y: Int) {
        dot.add(Point(x, y))
    }

    fun setDotData(d: ArrayList<Point>) {
        dot.clear()
        dot.addAll(d)
    }

    override fun drawElement(canvas: Canvas, paint: Paint, showScale: Float) {
        if (dot.size <= 0) {
            return
        }

        paint.color = color.toInt()
        // Stroke width follows the display scale, e.g. pixel 2 at showScale 1.5 gives a width of
        // 3.0.
        paint.strokeWidth = pixel * showScale
        paint.strokeCap = Paint.Cap.ROUND
        // A single point draws nothing. left and top are reset to the first point only when at
        // least two points exist.
        if (dot.size > 1) {
            this.left = dot[0].x
            this.top = dot[0].y
            val p = dot[dot.size - 1]
            canvas.drawLine(this.left * showScale, this.top * showScale, p.x * showScale, p.y * showScale, paint)
        }
    }

    override fun parseData(input: DataInputStream): Boolean {
        return false
    }

    override fun fillData(output: DataOutputStream): Boolean {
        return false
    }
}
