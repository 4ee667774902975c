/*
 * Each setter stores a pending style. applySpans, run by append and create, adds the current text
 * to one SpannableStringBuilder, spans it with every pending style and then resets them, so a
 * style never carries over to the next piece.
 */
package com.lanbevel.bjser.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import com.lanbevel.bjser.app.MyApplication

/**
 * Builds styled text piece by piece: the setters style the piece appended last (or the first
 * text), and append starts the next piece.
 */
object SpannableStringUtils {
    fun getBuilder(text: CharSequence) = Builder(text)

    class Builder(private var text: CharSequence) {
        private val builder = SpannableStringBuilder()
        private var flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        private var foregroundColor: Int? = null
        private var clickSpan: ClickableSpan? = null
        private var size = 0
        private var strikethrough = false
        private var resourceId = 0

        fun setFlag(flag: Int) = apply { this.flag = flag }

        fun setForegroundColor(color: Int) = apply { foregroundColor = color }

        fun setClickSpan(span: ClickableSpan) = apply { clickSpan = span }

        /** Text size in px. */
        fun setSize(px: Int) = apply { size = px }

        fun setStrikethrough() = apply { strikethrough = true }

        /** Shows the drawable [resId] in place of this piece's text. */
        fun setResourceId(resId: Int) = apply { resourceId = resId }

        // For example, getBuilder("¥").setSize(30).append("12.5").setForegroundColor(c).create()
        // gives "¥12.5", with the size on 0..1 and the colour on 1..5.
        fun append(text: CharSequence) = apply {
            applySpans()
            this.text = text
        }

        fun create(): SpannableStringBuilder {
            applySpans()
            // Clearing text means a second create appends nothing new. The same builder object is
            // returned each time, so later appends change text already handed out.
            text = ""
            return builder
        }

        private fun applySpans() {
            val start = builder.length
            builder.append(text)
            val end = builder.length
            foregroundColor?.let { builder.setSpan(ForegroundColorSpan(it), start, end, flag) }
            clickSpan?.let { builder.setSpan(it, start, end, flag) }
            // A size of 0 and a resource of 0 mean unset. Spans cover only this piece, from start
            // to end, using the flag set for it.
            if (size > 0) builder.setSpan(AbsoluteSizeSpan(size), start, end, flag)
            if (strikethrough) builder.setSpan(StrikethroughSpan(), start, end, flag)
            if (resourceId != 0) builder.setSpan(ImageSpan(MyApplication.app, resourceId), start, end, flag)
            flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            foregroundColor = null
            clickSpan = null
            size = 0
            strikethrough = false
            resourceId = 0
        }
    }
}
