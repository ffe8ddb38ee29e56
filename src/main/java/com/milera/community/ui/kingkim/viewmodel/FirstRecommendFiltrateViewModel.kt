package com.milera.community.ui.kingkim.viewmodel

import com.milera.common.mvvm.viewmodel.CommonVM

/**
 * The first-recommend filter sheet's view model. The options and the checked indexes live in
 * FiltrateOptionHelper, so the sheet loads nothing through it.
 */
class FirstRecommendFiltrateViewModel : CommonVM()
