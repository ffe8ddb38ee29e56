/*
 * A WebView client that adds nothing to CommonWebViewClient; WebViewActivity installs it.
 */
package com.milera.account.activity

import app.webview.bridge.CommonWebViewClient

class WebViewActivityWebClient : CommonWebViewClient()
