/*
 * Models a version-check reply as a header plus a serializable update-details body.
 */
package com.dorvezo.container.bean

import java.io.Serializable

data class VersionBean(var header: HeaderBean, var body: BodyBean) {
    data class BodyBean(var downUrl: String, var forceState: String, var version: String, var upDataContent: String) : Serializable
}
