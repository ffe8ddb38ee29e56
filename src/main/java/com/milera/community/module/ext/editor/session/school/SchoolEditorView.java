/*
 * Lets the proxy read the screen's search word and chosen school, push a picked school in, and ask
 * the screen to close.
 */
package com.milera.community.module.ext.editor.session.school;

import com.milera.community.app.BasePageView;
import com.milera.community.data.api.entity.trusted.TrustedSchool;

public interface SchoolEditorView extends BasePageView{

    String getSearchWord();

    void appendSelectedSchool(TrustedSchool school);

    TrustedSchool getLastSelectedSchool();

    boolean requestFinishActivity();

}
