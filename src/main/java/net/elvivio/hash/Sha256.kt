package net.elvivio.hash

import java.security.MessageDigest

/** SHA-256 of the UTF-8 bytes, as lowercase hex. */
fun String.sha256(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }
