package i.h.h.c.a.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alralin.empay.R
import cashier.util.*
import galtanor.image.cache.ImageLoader
import app.ui.animation.DisplayUtils

class ViewStyles {

    companion object {

        /** Center-ellipsize [text] at up to 120dp, or hide the view if empty. */
        fun setTextWithEllipsis(context: Context?, view: TextView, text: String?) {
            if (!TextUtils.isEmpty(text)) {
                view.maxWidth = dpToPx(120.0f, context)
                view.ellipsize = TextUtils.TruncateAt.MIDDLE
                view.setSingleLine(true)
                view.visibility = View.VISIBLE
                view.text = text
            } else {
                view.visibility = View.GONE
            }
        }

        /**
         * Binds [iconUrl] to both the icon ImageView and the mask view,
         * guarded by tag-matching so a reused view doesn't get a stale icon.
         *
         * On a successful load the mask is hidden if [hideOnSuccess] is true,
         * otherwise shown. With an empty url the icon is cleared and the mask hidden.
         */
        fun loadIconWithMask(
            iconView: ImageView,
            iconMaskView: ImageView,
            iconUrl: String?,
            hideOnSuccess: Boolean
        ) {
            if (!TextUtils.isEmpty(iconUrl)) {
                iconView.tag = iconUrl
                iconMaskView.tag = iconUrl
                loadIcon(iconUrl, iconView, iconMaskView, hideOnSuccess)
            } else {
                iconView.tag = null
                iconMaskView.tag = null
                iconView.setImageBitmap(null)
                iconMaskView.visibility = View.GONE
            }
        }

        /**
         * Solid white pill with a red stroke, 16dp high with 4dp horizontal padding.
         */
        fun applyBadgeStyle(view: TextView?, context: Context?) {
            if (view != null) {
                val radiusPx = DisplayUtils.dipToPx(context, 2.0f)
                val drawable = view.background as? GradientDrawable

                view.gravity = Gravity.CENTER_VERTICAL
                val paddingH = DisplayUtils.dipToPx(context, 4.0f)
                view.setPadding(paddingH, 0, paddingH, 0)

                val height = DisplayUtils.dipToPx(context, 16.0f)
                view.layoutParams.height = height

                if (drawable != null) {
                    drawable.setColor(Color.parseColor("#ffffff"))
                    try {
                        view.setTextColor(Color.parseColor("#FE2C55"))
                        drawable.setStroke(
                            DisplayUtils.dipToPx(context, 0.5f),
                            Color.parseColor("#80FE2C55")
                        )
                        drawable.setCornerRadius(radiusPx.toFloat())
                    } catch (exception: Exception) {
                        view.setTextColor(Color.parseColor("#FE2C55"))
                        drawable.setStroke(
                            DisplayUtils.dipToPx(context, 0.5f),
                            Color.parseColor("#80FE2C55")
                        )
                        drawable.setCornerRadius(radiusPx.toFloat())
                    }
                }
            }
        }

        /**
         * Paints the badge with the given text, stroke and fill colors.
         *
         * 0.5 dp stroke, [cornerRadiusDp] corner radius.  Guarded on (view != null && context != null)
         * to avoid NPEs from callers that haven't themselves null-checked.
         */
        fun applyColors(
            view: TextView?,
            context: Context?,
            textColor: String,
            strokeColor: String,
            bgColor: String,
            cornerRadiusDp: Float
        ) {
            if (view != null && context != null) {
                val drawable = view.background as? GradientDrawable
                view.setTextColor(Color.parseColor(textColor))
                if (drawable != null) {
                    drawable.setStroke(
                        DisplayUtils.dipToPx(context, 0.5f),
                        Color.parseColor(strokeColor)
                    )
                    drawable.setColor(Color.parseColor(bgColor))
                    drawable.setCornerRadius(
                        DisplayUtils.dipToPx(context, cornerRadiusDp).toFloat()
                    )
                }
            }
        }

        /**
         * Flag dispatch:
         *   iconTagEnabled=true  → applyBadgeStyle (white + red stroke)
         *   iconTagEnabled=false → applyColors with translucent greys
         */
        fun applyStyleByFlag(
            view: TextView?,
            context: Context?,
            iconTagEnabled: Boolean,
            index: Int
        ) {
            if (iconTagEnabled) {
                applyBadgeStyle(view, context)
            } else {
                applyColors(
                    view, context,
                    "#57404040",                                   // 34%-alpha dark-grey text
                    "#57c8cad0",                                   // 34%-alpha light-grey stroke
                    "#57c8cad0",                                   // 34%-alpha light-grey fill
                    2.0f                                           // corner radius
                )
            }
        }

        // -------------------------------------------------------------------------
        // Image load callback + shared loadIcon helper
        // -------------------------------------------------------------------------

        /**
         * Applies the bitmap only while the views are still tagged with [iconUrl].
         */
        private class IconLoadCallback(
            private val iconUrl: String?,
            private val targetImageView: ImageView,
            private val targetOverlay: ImageView,
            private val hideOnSuccess: Boolean
        ) : ImageLoader.ImageListener {

            override fun onSuccess(bitmap: Bitmap?) {
                if (iconUrl == targetImageView.tag) {
                    targetImageView.setImageBitmap(bitmap)
                    targetImageView.visibility = View.VISIBLE
                    if (iconUrl == targetOverlay.tag) {
                        if (hideOnSuccess) {
                            targetOverlay.visibility = View.GONE
                        } else {
                            targetOverlay.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(bitmap: Bitmap?) {
                targetImageView.visibility = View.GONE
                targetImageView.setImageBitmap(null)
            }
        }

        /**
         * Shared loadIcon(url, main, mask, hideOnSuccess) — shows the placeholder
         * `cj_pay_bg_payment_icon_unable`, then loads the icon asynchronously.
         */
        fun loadIcon(
            iconUrl: String?,
            view: ImageView,
            maskView: ImageView,
            hideOnSuccess: Boolean
        ) {
            view.setImageBitmap(null)
            view.setImageResource(R.drawable.cj_pay_bg_payment_icon_unable)
            val imageLoader = ImageLoader.instance
            val callback = IconLoadCallback(
                iconUrl,
                view,
                maskView,
                hideOnSuccess
            )
            imageLoader?.loadImageWithListener(iconUrl, callback)
        }
    }
}
