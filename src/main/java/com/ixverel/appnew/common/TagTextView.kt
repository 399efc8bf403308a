package com.ixverel.appnew.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView that shows small framed tags (e.g. the course type) in front of its text.
 */
class TagTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun setContentAndTag(content: String, tags: ArrayList<String>) {
        val builder = SpannableStringBuilder()
        tags.filter { it.isNotEmpty() }.forEach { tag ->
            val start = builder.length
            builder.append(tag)
            builder.setSpan(TagSpan(), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" ")
        }
        builder.append(content)
        text = builder
    }

    private inner class TagSpan : ReplacementSpan() {
        private val density = resources.displayMetrics.density
        private val padding = 4 * density
        private val rect = RectF()

        private fun tagPaint(paint: Paint) = Paint(paint).apply { textSize = paint.textSize * 0.75f }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return (tagPaint(paint).measureText(text, start, end) + 2 * padding).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val tagPaint = tagPaint(paint)
            tagPaint.color = 0xFFEEC67F.toInt()
            val textWidth = tagPaint.measureText(text, start, end)
            val metrics = tagPaint.fontMetrics
            val tagTop = y + metrics.ascent - density
            val tagBottom = y + metrics.descent + density
            rect.set(x, tagTop, x + textWidth + 2 * padding, tagBottom)
            tagPaint.style = Paint.Style.STROKE
            tagPaint.strokeWidth = density
            canvas.drawRoundRect(rect, 2 * density, 2 * density, tagPaint)
            tagPaint.style = Paint.Style.FILL
            canvas.drawText(text, start, end, x + padding, y.toFloat(), tagPaint)
        }
    }
}
