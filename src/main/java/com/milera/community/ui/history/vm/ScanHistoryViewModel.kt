package com.milera.community.ui.history.vm

import com.milera.common.mvvm.viewmodel.CommonVM

/**
 * The browse-history screen's own view model. The screen only hosts MiviToFragment (type 101),
 * which loads the history with its own MiviToViewModel, so nothing is loaded here.
 */
class ScanHistoryViewModel : CommonVM()
