// Stand-in for uCrop's UCropFragmentCallback (com.github.yalantis:ucrop, JitPack only, not
// served): what the host of a UCropFragment is told while and after it crops.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    /** True while the crop is being written, false once it is done. */
    void loadingProgress(boolean showLoader);

    /** The crop's outcome: RESULT_OK with the output Uri, or an error code. */
    void onCropFinish(UCropFragment.UCropResult result);
}
