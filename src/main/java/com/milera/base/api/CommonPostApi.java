package com.milera.base.api;

public abstract class CommonPostApi extends DefaultPostApi {
    /**
     *
     * @param url base url
     * @param commonParams whether append common params
     */
    public CommonPostApi(String url, boolean commonParams) {
        super(url);
        // Runs inside the constructor, before any subclass constructor body has run.
        if(commonParams) {
            appendCommonParams();
        }
    }

    private void appendCommonParams() {
        CommonParams.getInstance().appendCommonParams(this);
    }
}
