// Stand-in for shadowsocks-android's profile database (see Core.kt): profiles kept in memory.
package com.github.shadowsocks.database

object ProfileManager {
    private val profiles = mutableMapOf<Long, Profile>()

    fun createProfile(): Profile {
        val profile = Profile((profiles.keys.maxOrNull() ?: 0) + 1)
        profiles[profile.id] = profile
        return profile
    }

    fun updateProfile(profile: Profile) {
        profiles[profile.id] = profile
    }

    fun getProfile(id: Long): Profile? = profiles[id]
}
