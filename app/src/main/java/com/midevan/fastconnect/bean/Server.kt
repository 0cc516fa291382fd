package com.midevan.fastconnect.bean

import com.midevan.fastconnect.R

/**
 * Flags are looked up from the country name alone; city and the other fields play no part.
 */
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
        get() = flags(country).first

    /**
     * Takes the country as an argument, so any name can be mapped, not only this server's.
     */
    fun getSquareFlag(country: String?): Int = flags(country).second

    // The round and the square flag of a country; the smart flags for null or an unknown name.
    private fun flags(country: String?): Pair<Int, Int> = when (country) {
        "United States" -> R.drawable.circle_us to R.drawable.flag_us
        "Germany" -> R.drawable.circle_de to R.drawable.flag_de
        "United Kingdom" -> R.drawable.circle_uk to R.drawable.flag_uk
        else -> R.drawable.circle_smart to R.drawable.flag_smart
    }
}
