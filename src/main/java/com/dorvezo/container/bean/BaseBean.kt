/*
 * Open base class giving subclasses a mutable header that starts as null.
 */
package com.dorvezo.container.bean

open class BaseBean {
    var header: HeaderBean? = null
}
