/*
 * Holds a lazily created FlagStatusRequest and an eagerly created DefaultConfigRequest for the
 * main screen.
 */
package com.milera.community.ui.main.view

import app.mine.request.DefaultConfigRequest
import app.mine.request.FlagStatusRequest
import com.milera.common.mvvm.viewmodel.MtCommonVM

class MainViewModel : MtCommonVM() {

  val state: Lazy<FlagStatusRequest> = lazy { FlagStatusRequest() }

  val repository: DefaultConfigRequest = DefaultConfigRequest()

}
