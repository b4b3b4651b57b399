package com.dorvezo.container.net.download

interface OkHttpDownListener {

    /**
     * 下载过程中的进度的回调
     *
     * @param progress 进度 小于等于100
     */
    fun onProcess(progress: Int)

    /**
     * 下载失败的回调
     */
    fun onFailure()

    /**
     * 下载成功的回调
     */
    fun onSuccess()
}
