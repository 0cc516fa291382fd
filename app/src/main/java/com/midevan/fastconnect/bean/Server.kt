package com.midevan.fastconnect.bean

import com.midevan.fastconnect.R

data class Server(
    var country: String,
    var city: String,
    var ip: String? = null,
    var port: Int = 0,
    var pwd: String? = null,
    var method: String = "",
    var speed: Int = 0,
    var isSmart: Boolean = false
) {
    val circleFlag: Int
        get() = when (country) {
            "United States" -> R.drawable.circle_us
            "Germany" -> R.drawable.circle_de
            "United Kingdom" -> R.drawable.circle_uk
            else -> R.drawable.circle_smart
        }

    fun getSquareFlag(country: String?): Int = when (country) {
        "United States" -> R.drawable.flag_us
        "Germany" -> R.drawable.flag_de
        "United Kingdom" -> R.drawable.flag_uk
        else -> R.drawable.flag_smart
    }
}
