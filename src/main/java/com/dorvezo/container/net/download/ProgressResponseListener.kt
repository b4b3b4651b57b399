package com.dorvezo.container.net.download

interface ProgressResponseListener {
    /**
     * @param bytesRead 已读字节数
     * @param contentLength 总长度，未知时为 -1
     * @param done 是否读完
     */
    fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
