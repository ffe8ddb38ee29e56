/*
 * Signature editor view; its proxy calls requestFinishActivity once a save succeeds.
 */
package com.milera.community.module.ext.editor.session.signature;

import com.milera.community.app.BaseView;

public interface SignatureEditorView extends BaseView {

    boolean requestFinishActivity();
}
