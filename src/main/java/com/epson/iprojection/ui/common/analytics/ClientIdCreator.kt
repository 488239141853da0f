/*
 * Builds a random client ID made of the "EP-" prefix followed by 40 characters drawn from digits
 * and lowercase letters.
 */
package com.epson.iprojection.ui.common.analytics

class ClientIdCreator {
    companion object {
        const val PREFIX = "EP-"
        const val ID_LEN = 40
    }

    fun create(): String {
        val chars = "1234567890abcdefghijklmnopqrstuvwxyz"
        return StringBuilder(PREFIX).let {
            for (i in 0 until ID_LEN)
                // Each position picks uniformly among the 36 characters using Kotlin's default
                // Random, so the result is always 43 characters long.
                it.append(chars[chars.indices.random()])
            it.toString()
        }
    }
}
