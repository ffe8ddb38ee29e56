/*
 * View model with no members of its own; all of its behaviour comes from CommonVM.
 */
package com.milera.community.ui.share.vm;

import com.milera.common.mvvm.viewmodel.CommonVM;

public final class GeneratePosterViewModel extends CommonVM {
}
