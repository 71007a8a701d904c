package com.lv.imanara.core.base.util

import java.math.BigDecimal
import java.math.RoundingMode

class DistanceUtil {
    companion object {
        /**
         * 距離のためのユーティリティ
         *
         * 1000m未満の場合はメートル、1000m以上の場合はキロメートルに変更する
         * 20kmを超える場合はnullを返す
         *
         * @return メートルの場合は「125m」、キロメートルの場合は「1.2km」nullの場合は提供対象外
         */
        fun toDistanceForPresentation(distance: String?): String? {
            if (distance.isNullOrEmpty()) return null
            val dist = distance.toDoubleOrNull() ?: return null
            return when {
                // Metres are truncated, not rounded, so "999.9" gives "999m".
                dist < 1000.0 -> {
                    "${BigDecimal(distance).setScale(0, RoundingMode.DOWN).intValueExact()}m"
                }
                // Kilometres keep one decimal, rounded down: 1250.0 gives "1.2km" and 20000.0
                // gives "20.0km". NaN fails both comparisons and falls through to null.
                dist <= 20000.0 -> {
                    // valueOf keeps the decimal value ("1200" -> 1.2), where BigDecimal(Double)
                    // took the binary double just below it and truncated to "1.1km".
                    "${BigDecimal.valueOf(dist).movePointLeft(3).setScale(1, RoundingMode.DOWN).toDouble()}km"
                }
                else -> null
            }
        }

        private fun String.toDoubleOrNull() = try {
            this.toDouble()
        } catch (e: Throwable) {
            null
        }

    }
}
