package i.h.h.c.a.ui

import app.settings.SettingsManager

class CashierTitleHolder {

    companion object {

        /**
         * Returns the cashier_title from settings if non-empty, else the fallback.
         */
        fun getCashierTitle(fallback: String?): String? {
            val brandPromotion = SettingsManager.getInstance().getBrandPromotion()
            val serverTitle = brandPromotion.cashier_title
            return if (serverTitle.isNotEmpty()) serverTitle else fallback
        }
    }
}
