/*
 * Callbacks a study page view receives to replace its header, album and Gogoup sections, each
 * given as a list of SelfViewHolderData.
 */
package com.milera.community.module.main.home.study;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface StudyView extends BasePageView{

    void showHeaderData(List<SelfViewHolderData> headerData);

    void showAlbumData(List<SelfViewHolderData> AlbumData);

    void showGogoupData(List<SelfViewHolderData> GogoupData);

}
