/*
 * View contract for the wallet page; it adds one callback that receives the header items shown
 * above the transaction list.
 */
package com.milera.community.module.mywallet;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface MyWalletView extends BasePageView {
    void showHeaderData(List<SelfViewHolderData> list);
}
