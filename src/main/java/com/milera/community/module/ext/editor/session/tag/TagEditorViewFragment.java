/*
 * Lets the signed-in user edit up to five profile tags. The fragment builds a TagEditorViewProxy,
 * and once the proxy's init succeeds it builds a Content from the returned view data. Content
 * reads the session user, lists each of that user's tags as a removable item in a flow layout, and
 * validates the text field. Adding or removing a tag first changes the user's tag list, the
 * session and the item views, and only then asks the proxy to tell the server. Calls through
 * appendTag and showSessionTags reach Content only while mContent is set.
 */
package com.milera.community.module.ext.editor.session.tag;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;

import timber.log.Timber;

public class TagEditorViewFragment extends BaseViewFragment<TagEditorViewProxy> implements TagEditorView {

    /**
     * The arguments are an empty Bundle; the screen takes all its data from the proxy's view data.
     */
    public static TagEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        TagEditorViewFragment fragment = new TagEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TagEditorViewProxy newDefaultViewProxy() {
        return new TagEditorViewProxy(this);
    }

    /**
     * Any earlier Content is closed quietly before it is replaced, so mContent holds at most one
     * helper. The cast holds because newDefaultViewProxy gives a TagEditorViewProxy, whose
     * onInitBackground returns its own ViewData.
     */
    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (TagEditorViewProxy.ViewData) viewData);
    }

    /**
     * Clearing mContent here makes later proxy callbacks such as showSessionTags do nothing
     * instead of touching detached views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void appendTag(String tag) {
        // The field is read once into a local, so the null check and the call use the same
        // instance.
        Content content = mContent;
        if (content != null) {
            content.appendTag(tag);
        }
    }

    @Override
    public void showSessionTags() {
        Content content = mContent;
        if (content != null) {
            content.showSessionTags();
        }
    }

    /**
     * Owns the inflated layout for one init result. mUser is both the source of the listed tags
     * and the list that adds and deletes change.
     */
    private class Content extends CompareViewDataContentViewHelper<TagEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;
        private final EditText mTagInput;
        private final View mTagInputSubmit;
        private final TextView mTagInputMaxSizeInfo;
        private final TextView mTagsAddInfo;
        private final FlowLayout mTagsList;
        private final View mActionTagInputClear;

        /**
         * Null when the view data carried no session; adding is then refused, and the counter logs
         * an error and shows 0.
         */
        private TrustedUser mUser;

        private class TitleBarImpl extends TitleBar {

            public TitleBarImpl(View root) {
                super(root);

                titleText.setText("个人标签");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestFinishActivity();
                    }
                });
            }

        }

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, TagEditorViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_ext_editor_session_tag_view, viewData);

            // session is inherited from SessionCompareViewData; without it mUser stays null and
            // the list starts empty.
            if (viewData.session != null) {
                mUser = viewData.session.user;
            }

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mTagInputSubmit = ViewUtil.findViewById(mRootView, R.id.tag_input_submit);
            mTagInputMaxSizeInfo = ViewUtil.findViewById(mRootView, R.id.tag_input_max_size_info);
            mActionTagInputClear = ViewUtil.findViewById(mRootView, R.id.action_tag_input_clear);
            mTagInput = ViewUtil.findViewById(mRootView, R.id.tag_input);
            mTagsAddInfo = ViewUtil.findViewById(mRootView, R.id.item_tags_add_info);
            mTagsList = ViewUtil.findViewById(mRootView, R.id.item_tags_list);

            ViewUtil.onClick(mActionTagInputClear, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mTagInput.setText(null);
                }
            });

            // the clear action is only shown while there is input
            FormValidator.bind(new FormValidator.InputView[]{
                            FormValidator.InputViewFactory.create(mTagInput)
                    },
                    new FormValidator.SubmitView[]{
                            new FormValidator.SubmitView() {
                                @Override
                                public void setSubmitEnable(boolean enable) {
                                    if (enable) {
                                        mActionTagInputClear.setVisibility(View.VISIBLE);
                                    } else {
                                        mActionTagInputClear.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                    });
            // Submit is enabled only while gbkLength of the text is 1 to 16, and the counter is
            // rewritten whenever the validator reports. For example, a length of 17 disables
            // submit and the counter shows 17/16.
            FormValidator.bind(new FormValidator.InputView[]{
                            new FormValidator.InputViewFactory.TextViewInputView(mTagInput){
                                @Override
                                public boolean isContentEnable() {
                                    int gbkLength = PassportRegexUtil.gbkLength(mTagInput.getText().toString());
                                    return gbkLength > 0 && gbkLength <= 16;
                                }
                            }
                    },
                    new FormValidator.SubmitView[]{
                            new FormValidator.SubmitView() {
                                @Override
                                public void setSubmitEnable(boolean enable) {
                                    mTagInputSubmit.setEnabled(enable);

                                    int gbkLength = PassportRegexUtil.gbkLength(mTagInput.getText().toString());
                                    mTagInputMaxSizeInfo.setText(gbkLength + "/16");
                                }
                            }
                    });

            // Builds the initial item views straight from the user's list; unlike appendInputTag,
            // this sends nothing to the server.
            if (mUser != null && mUser.tags != null) {
                for (String tag : mUser.tags) {
                    inflateAndAppendTag(tag);
                }
            }

            updateTagsAddInfo();

            // The raw text is passed on and the field is cleared right after, even if
            // appendInputTag turns the tag down as empty, duplicate or over the limit.
            ViewUtil.onClick(mTagInputSubmit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    appendInputTag(mTagInput.getText().toString());
                    mTagInput.setText(null);
                }
            });
        }

        /**
         * Takes tags from outside the input field through the same checks and server request as a
         * typed tag.
         */
        public void appendTag(String tag) {
            Timber.v("appendTag %s", tag);
            appendInputTag(tag);
        }

        /**
         * The checks run in this order: trim, empty, missing user, duplicate, then the limit.
         * Because the duplicate test comes first, re-adding a listed tag at five tags is ignored
         * without the limit toast. For example, "  art " becomes "art" and is dropped if "art" is
         * already listed.
         */
        public void appendInputTag(String tag) {
            if (tag != null) {
                tag = tag.trim();
            }
            if (TextUtils.isEmpty(tag)) {
                Timber.e("ignore empty input tag");
                return;
            }

            if (mUser == null) {
                Timber.e("fail to appendInputTag with null user");
                return;
            }

            // The list is created on first use, so a user who had no tags can still add one.
            if (mUser.tags == null) {
                mUser.tags = new ArrayList<>();
            }

            if (mUser.tags.contains(tag)) {
                Timber.v("already contain tag %s", tag);
                return;
            }

            // With five tags already stored, a sixth is refused with a toast and nothing changes
            // locally or on the server.
            if (mUser.tags.size() >= 5) {
                ToastUtil.show("添加标签数量已达上限");
                return;
            }

            // The session user is updated before the server request is queued, so the list shows
            // the tag at once; the proxy takes it back if the server does not store it.
            mUser.tags.add(tag);
            SessionManager.getInstance().refreshSessionLastModify(mUser, true);

            inflateAndAppendTag(tag);
            updateTagsAddInfo();

            // With no proxy available, the tag stays local only and no request is queued.
            TagEditorViewProxy proxy = getDefaultViewProxy();
            if (proxy != null) {
                proxy.requestServerAddTag(tag);
            }
        }

        /**
         * Each item's delete button captures its own tag and item view. A click removes the first
         * equal entry from mUser.tags, removes only that view and queues the server delete. The
         * item is inflated without attaching and then added at the end of the flow layout.
         */
        private void inflateAndAppendTag(String tag) {
            final View itemView = mInflater.inflate(R.layout.zcool_module_ext_editor_session_device_view_overlay_item, mTagsList, false);
            ViewUtil.onClick(ViewUtil.findViewById(itemView, R.id.item_delete), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The user or the list may have been cleared since the item was built; the
                    // click then does nothing.
                    if (mUser == null || mUser.tags == null) {
                        Timber.e("user or tags is null");
                        return;
                    }

                    mUser.tags.remove(tag);
                    SessionManager.getInstance().refreshSessionLastModify(mUser, true);

                    mTagsList.removeView(itemView);
                    updateTagsAddInfo();

                    // The delete is sent after the local change; if the server does not store it,
                    // the proxy puts the tag back.
                    TagEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy != null) {
                        proxy.requestServerDeleteTag(tag);
                    }
                }
            });
            TextView itemName = ViewUtil.findViewById(itemView, R.id.item_name);
            itemName.setText(tag);
            mTagsList.addView(itemView);
        }

        /**
         * Drops every item view and rebuilds them from mUser.tags, so the items and the counter
         * match the list again.
         */
        private void showSessionTags() {
            mTagsList.removeAllViews();
            if (mUser != null && mUser.tags != null) {
                for (String tag : mUser.tags) {
                    inflateAndAppendTag(tag);
                }
            }
            updateTagsAddInfo();
        }

        /**
         * Shows mUser's tag count out of 5, or 0 when the user or the list is missing; for
         * example, three tags give (3/5).
         */
        private void updateTagsAddInfo() {
            int size = 0;

            if (mUser != null) {
                if (mUser.tags != null) {
                    size = mUser.tags.size();
                }
            } else {
                Timber.e("user is null");
            }

            mTagsAddInfo.setText("已添加标签 (" + size + "/5)");
        }

        @Override
        protected void onViewDataChanged() {
        }
    }

    /**
     * Null before the first init success and after onDestroyView; both view callbacks check it.
     */
    private Content mContent;

    @Override
    public void onUpdateContentViewIfChanged() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
