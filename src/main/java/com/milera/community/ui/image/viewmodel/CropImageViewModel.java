/*
 * Holds one observable Boolean, cropFinished, that observers of this view model can watch for
 * changes.
 */
package com.milera.community.ui.image.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.milera.common.mvvm.viewmodel.CommonVM;

public final class CropImageViewModel extends CommonVM {
    public final MutableLiveData<Boolean> cropFinished = new MutableLiveData<>();
}
