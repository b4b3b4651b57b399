/*
 * Unchecked exception carrying a numeric error code and message.
 */
package com.dorvezo.container.net

class OurServerException(code: Int, message: String?) : RuntimeException() {
    var code: Int = code
    var messag: String? = message
}
