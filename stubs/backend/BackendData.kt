// Stand-in for the app's backend, which can't be had here: the data it works from, read from a
// JSON file (data.json beside this file, or another that a run names).
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File

class BackendData {
    var version = Version()
    var about = JsonObject()
    var users = ArrayList<User>()

    class Version {
        var version = ""
        var forceState = "0"
        var upDataContent = ""
        var apk = ""
    }

    class User {
        var username = ""
        var password = ""
        var c_id = ""
        var companyName = ""
        var picUrl = ""
        var customerCount = ""
        var pushSwitch = true
        // each device holds the list fields and the detail fields of the app's beans
        var devices = ArrayList<JsonObject>()
        var messages = ArrayList<Message>()
    }

    class Message {
        var style = ""
        var title = ""
        var time = ""
        var detail = ""
    }

    companion object {
        fun load(path: String): BackendData = Gson().fromJson(File(path).readText(), BackendData::class.java)
    }
}
