/*
 * Keeps the text of a work in workText, which starts as an empty string.
 */
package com.milera.community.ui.publish.vm;

import com.milera.common.mvvm.viewmodel.CommonVM;

public final class PublishWorkViewModel extends CommonVM
{
    public String workText = "";

    public PublishWorkViewModel()
    {
    }
}
