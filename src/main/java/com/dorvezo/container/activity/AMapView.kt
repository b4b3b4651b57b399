package com.dorvezo.container.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dorvezo.container.R
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.cache.SharedPreUtil

/**
 * 设备位置地图，与首页同一个地图页面
 */
class AMapView : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_web_map, LayoutTopType.NO_TITTLE_BAR)
        findViewById<TextView>(R.id.webMapBack).setOnClickListener { finish() }

        val webView = findViewById<WebView>(R.id.webMapWV)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl("https://cloud-app.example/cloudapp/container/maplist?token=${SharedPreUtil.getUserToken(this)}")
    }
}
