package com.milera.community.ui.mine.bean;

import androidx.annotation.Keep;

/** Posted on the EventBus when the Mine tab's service cards must be fetched again. */
@Keep
public final class RefreshServiceEvent {
}
