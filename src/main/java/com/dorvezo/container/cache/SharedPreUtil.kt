/*
 * Saves and reads the signed-in user's details in one private SharedPreferences file, named by
 * USER, through static companion helpers. setUserInfor writes every field in one edit. Each getter
 * reopens the same file and returns a fallback when its key is absent. clearShareCache wipes the
 * whole file, which resets every getter to its fallback.
 */
package com.dorvezo.container.cache

import android.content.Context

class SharedPreUtil {
    companion object {
        /**
         * USER names the preferences file itself; the other constants are keys inside it. They are
         * var, so reassigning one at runtime changes where all later reads and writes go.
         */
        var USER = "user"
        var USER_NAME = "user_name"
        var USER_SECRET = "user_secret"
        var USER_TOKEN = "user_token"
        var USER_ID = "user_id"
        var USER_CHILD_USER_COUNT = "user_child_user_count"
        var NAME_WHICH_COMPANY_OF_USER = "name_which_company_of_user"
        var URL_OF_COMPANY = "url_of_company"

        /**
         * All seven values go through one editor, and apply() saves to disk in the background. A
         * null string is stored as a removal of that key, so passing a null name makes getUserName
         * return "" afterwards.
         */
        fun setUserInfor(
            context: Context, name: String?, secret: String?, token: String?,
            userCount: Int, cId: String?, companyName: String?, companyPicUrl: String?
        ) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(USER_NAME, name)
            editor.putString(USER_SECRET, secret)
            editor.putString(USER_ID, cId)
            editor.putString(USER_TOKEN, token)
            editor.putInt(USER_CHILD_USER_COUNT, userCount)
            editor.putString(NAME_WHICH_COMPANY_OF_USER, companyName)
            editor.putString(URL_OF_COMPANY, companyPicUrl)
            editor.apply()
        }

        fun getUserName(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            // Returns "" rather than null when the key was never written or was removed by a null
            // write; the other string getters behave the same way.
            return sharedPreferences.getString(USER_NAME, "")
        }

        fun getUserSecret(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString(USER_SECRET, "")
        }

        fun getUserToken(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString(USER_TOKEN, "")
        }

        fun getUserID(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString(USER_ID, "")
        }

        fun getUserChildUserCount(context: Context): Int {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            // Falls back to 0 when no count has been stored.
            return sharedPreferences.getInt(USER_CHILD_USER_COUNT, 0)
        }

        fun getCompanyName(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString(NAME_WHICH_COMPANY_OF_USER, "")
        }

        fun getCompanyPicUrl(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString(URL_OF_COMPANY, "")
        }

        fun clearShareCache(context: Context) {
            val sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.clear()
            // commit() writes synchronously, unlike apply() in setUserInfor, so the cleared state
            // is already on disk when this returns.
            editor.commit()
        }
    }
}
