/*
 * An empty view model that only inherits CommonVM's behavior.
 */
package com.milera.community.ui.dialog.viewmodel;

import com.milera.common.mvvm.viewmodel.CommonVM;

public final class ReportViewModel extends CommonVM {

}
