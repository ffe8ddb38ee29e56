/*
 * Shows a private conversation with one other member, whose id and name come from saved state or
 * the intent, and lets the logged-in user send, copy, delete and report messages and report that
 * member. ChatContent drives a RecyclerView whose DataAdapter puts older history pages at the top
 * and new and locally typed messages at the bottom, with one trailing "more" row. Pull-to-refresh
 * pages back from a fixed anchor id, while the more row polls every ten seconds for messages newer
 * than the newest id seen. Every chat request runs through a one-shot loader held in a ChatContent
 * field; starting any of them clears all three fields, so a superseded loader reports itself
 * unavailable. ChatBuildPanel turns typed text and emotion codes from EmotionPanel into local
 * messages, and the report forms return through onActivityResult, which submits the typed reason.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitleMore;
import com.milera.community.R;
import com.milera.community.api.ChatMessageDeleteApi;
import com.milera.community.api.ChatMessagesHistoryApi;
import com.milera.community.api.ChatMessagesNewApi;
import com.milera.community.api.ReportChatApi;
import com.milera.community.api.ReportUserApi;
import com.milera.community.api.entity.ChatMessage;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.data.EmotionManager;
import com.milera.community.ui.viewholder.ChatMessageLocalViewHolder;
import com.milera.community.ui.viewholder.ChatMessageRemoteMeViewHolder;
import com.milera.community.ui.viewholder.ChatMessageRemoteTargetViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.util.SimpleReportUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The report text and ids live on the activity, not on the inner classes that open the forms,
 * because each form's result arrives in onActivityResult here.
 */
public class ChatActivity extends SwipeBackLoginSessionActivity implements Extras {

	private static final String TAG = "ChatActivity";

	/**
	 * Id of the other member; every history, new-message and user-report request is built for it,
	 * and a message whose memberTo equals it is drawn as sent by the logged-in user.
	 */
	private int specifyUserId;
	/**
	 * Used only as the title; it can be null when neither saved state nor extras carry it.
	 */
	private String specifyUsername;

	/**
	 * Read from the session once and only logged; the report loaders read the session again when
	 * they submit.
	 */
	private int loginUserId;
	
	private ZcoolBar zcoolBar;
	private ChatBuildPanel chatBuildPanel;
	private ChatContent chatContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state takes precedence over the intent, so a recreated activity keeps the same
		// conversation; with neither source the id stays 0.
		if(savedInstanceState != null){
			specifyUserId = savedInstanceState.getInt("user_id", 0);
			specifyUsername = savedInstanceState.getString("username", null);
		}else {
			Bundle args = getIntent().getExtras();
			if (args != null) {
				specifyUserId = args.getInt("user_id", 0);
				specifyUsername = args.getString("username", null);
			}
		}
		// Both checks run before setContentView, so no panel is built and no request is made for
		// an invalid target or a missing login.
		Utils.requireValidUser(specifyUserId);
		Objects.requireTrue(SessionManager.getInstance().isLogin(), "user not login");

		loginUserId = SessionManager.getInstance().getUserId();
		AxxLog.d(TAG + " loginUserId:" + loginUserId + ", specifyUserId:" + specifyUserId);
		
		setContentView(R.layout.chat_activity);

		View chatBuildPanelView = findViewByID(R.id.chat_build_panel);
		View chatContentView = findViewByID(R.id.chat_content);

		zcoolBar = new ZcoolBar(this);
		zcoolBar.getTitle().setText(specifyUsername);

		// Both parts look up their container views in the layout just set, so they must be built
		// after setContentView; ChatContent's constructor already starts the first history
		// request.
		chatBuildPanel = new ChatBuildPanel(this, chatBuildPanelView);
		chatContent = new ChatContent(this, chatContentView);

		// Works with the onSoftKeyboardOpen and onSoftKeyboardClose overrides below, which keep
		// softKeyboardOpen up to date for onBackPressed.
		enableSoftKeyboardEventListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys match the ones onCreate reads, so the same conversation is restored after
		// recreation.
		outState.putInt("user_id", specifyUserId);
		outState.putString("username", specifyUsername);
	}

	/**
	 * Title bar whose more button opens an action sheet with a single report entry; the bar is
	 * also that sheet's listener, so button index 0 always means report.
	 */
	private class ZcoolBar extends ZcoolBarBackTitleMore implements ActionSheet.ActionSheetListener {

		private static final String TAG = ChatActivity.TAG + " ZcoolBar";

		public ZcoolBar(BaseActivity activity) {
			super(activity);
		}

		@Override
		protected void onZcoolBarMoreClick(View view) {
			ActionSheet.createBuilder(ChatActivity.this, ChatActivity.this.getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("举报")
					.setCancelableOnTouchOutside(true)
					.setListener(this).show();
		}

		@Override
		public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
		}

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			AxxLog.d(TAG + " ActionSheet onOtherButtonClick index:" + index);

			// Index 0 is the only other button the sheet was given; any other index throws.
			switch (index) {
				case 0:
					// The report form opens only when this returns a positive id; otherwise the
					// tap does nothing.
					int userId = Utils.getLoginUserIdOrDirect();
					if (userId > 0) {
						// The last user-report text is handed back to the form, and
						// REQUEST_CODE_REPORT_USER routes the form's result to submitReportUser
						// through onActivityResult.
						new SimpleReportImpl().showReport(tmpReportUserText, "请留下你的举报理由", "举报TA", "举报", REQUEST_CODE_REPORT_USER);
					}
					break;
				default:
					throw new IllegalArgumentException("unknown index :" + index);
			}
		}

		/**
		 * Binds the report helper to the activity so the form it starts, and its result, go
		 * through ChatActivity rather than this bar.
		 */
		private class SimpleReportImpl extends SimpleReportUtil.SimpleReport {
			@Override
			public Activity getActivity() {
				return ChatActivity.this;
			}
			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				ChatActivity.this.startActivityForResult(intent, requestCode);
			}
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Forwarding keeps a single result handler for both report kinds.
				ChatActivity.this.onActivityResult(requestCode, resultCode, data);
			}
			@Override
			protected FragmentManager getSupportFragmentManager() {
				return ChatActivity.this.getSupportFragmentManager();
			}
		}
	}

	/**
	 * Separate request codes let onActivityResult tell a user report from a message report.
	 */
	private static final int REQUEST_CODE_REPORT_USER = 1;
	private static final int REQUEST_CODE_REPORT_CHAT = 2;

	/**
	 * Reason for the last user report; overwritten on each OK result and given to the form again
	 * the next time it opens.
	 */
	private String tmpReportUserText;
	private void submitReportUser() {
		AxxLog.d(TAG + " submitReportUser:" + tmpReportUserText);
		// Assigning a new loader to the field makes any earlier user-report loader report itself
		// unavailable.
		saveReportUserDataLoader = new SaveReportUserDataLoader(this);
		saveReportUserDataLoader.load(tmpReportUserText);
	}

	private String tmpReportChatText;
	/**
	 * Id of the message picked in the long-press menu; set before the form opens and read when the
	 * report request is built.
	 */
	private int tmpReportChatId;
	private void submitReportChat() {
		AxxLog.d(TAG + " submitReportChat:" + tmpReportChatText);
		// Same replace-the-field pattern as submitReportUser; the loader reads tmpReportChatId
		// when it builds the request.
		saveReportChatDataLoader = new SaveReportChatDataLoader(this);
		saveReportChatDataLoader.load(tmpReportChatText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQUEST_CODE_REPORT_USER:
				if (resultCode == Activity.RESULT_OK) {
					// The "text" extra is stored in the field first because submit passes the
					// field, not a local, to the loader.
					tmpReportUserText = data.getStringExtra("text");
					submitReportUser();
				}
				break;

			case REQUEST_CODE_REPORT_CHAT:
				if (resultCode == Activity.RESULT_OK) {
					tmpReportChatText = data.getStringExtra("text");
					submitReportChat();
				}
				break;

			default:
				// Any other request code is left to the superclass.
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Owns the message adapter and the history, new-message and delete loaders. Each loader start
	 * calls resetDataLoader before assigning its own field, so at most one of the three is
	 * referenced at a time.
	 */
	private class ChatContent {
		
		private static final String TAG = ChatActivity.TAG + " ChatContent";

		private final ChatActivity activity;

		private final ViewGroup view;
		private MajorRecyclerView majorRecyclerView;

		public ChatContent(ChatActivity activity, View view) {
			this.activity = activity;
			this.view = (ViewGroup) view;

			// Wraps the content view, which supplies the RecyclerView, the loading state display
			// and pull-to-refresh.
			majorRecyclerView = new MajorRecyclerView(this.view);
			resetDataAdapter();
		}

		/**
		 * A new adapter resets every page counter and anchor to its starting value, and the first
		 * history page is requested right away.
		 */
		private void resetDataAdapter() {
			dataAdapter = new DataAdapter();
			majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
			// Pulling down fetches older messages, not newer ones.
			majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadNextHistoryMessages();
				}
			});

			loadNextHistoryMessages();
		}

		/**
		 * A null message, or one without a server id (a local one not yet stored), is only removed
		 * from the list; one with an id is deleted on the server first and removed only after
		 * success.
		 */
		protected void postToDeleteRemoteAndLocal(ChatMessage chatMessage) {
			if (chatMessage == null || chatMessage.id <= 0) {
				onRemoteChatMessagesDelete(chatMessage);
			} else {
				deleteAllRemoteChatMessages(chatMessage);
			}
		}

		/**
		 * Clearing the references makes every loader still in flight report itself unavailable,
		 * and the poller sees nothing pending until a new loader is assigned.
		 */
		private void resetDataLoader() {
			chatMessagesHistoryDataLoader = null;
			chatMessagesNewDataLoader = null;
			deleteRemoteChatMessageDataLoader = null;
		}

		/**
		 * Non-null only while a delete runs; MoreDataHolder.run postpones polling while it is set.
		 */
		private DeleteRemoteChatMessageDataLoader deleteRemoteChatMessageDataLoader;

		private void deleteAllRemoteChatMessages(ChatMessage chatMessage) {
			// Starting a delete drops any history or new-message load by clearing their fields.
			resetDataLoader();
			deleteRemoteChatMessageDataLoader = new DeleteRemoteChatMessageDataLoader(this);
			deleteRemoteChatMessageDataLoader.load(chatMessage);
		}

		/**
		 * One-shot delete request; the execute flag makes a second load call on the same instance
		 * fail its check.
		 */
		private class DeleteRemoteChatMessageDataLoader extends SimpleResponseListener<String> implements Available {

			private final ChatContent chatContent;

			public DeleteRemoteChatMessageDataLoader(ChatContent chatContent) {
				super(true, false, true);
				this.chatContent = chatContent;
			}

			@Override
			public boolean isAvailable() {
				// False once another loader replaced this one in ChatContent or the activity is no
				// longer available.
				return chatContent.deleteRemoteChatMessageDataLoader == this && chatContent.activity.isAvailable();
			}

			private boolean execute;
			private ChatMessage chatMessage;

			public void load(ChatMessage chatMessage) {
				Objects.requireTrue(!execute, "already execute");
				execute = true;
				this.chatMessage = chatMessage;

				ChatMessageDeleteApi chatMessageDeleteApi = new ChatMessageDeleteApi();
				// Only reached with id > 0, because postToDeleteRemoteAndLocal handles the rest
				// locally.
				chatMessageDeleteApi.setChatMessageId(chatMessage.id);
				chatMessageDeleteApi.execute(this, this);
			}

			@Override
			public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> entity) {
				ToastUtil.show("正在删除私信");
			}

			@Override
			public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> entity, Exception error) {
				// The delete is over, so the periodic fetch may run again.
				chatContent.deleteRemoteChatMessageDataLoader = null;
				// On success the deleted message is removed from the list, and List.remove uses
				// equals to find it.
				if (entity != null && entity.isOk()) {
					ToastUtil.show("私信已删除");
					ChatContent.this.onRemoteChatMessagesDelete(chatMessage);
					return;
				}
				// With an exception present nothing is shown here; otherwise the server's status
				// text, or a generic failure text when there is no entity, is shown.
				if (error == null) {
					String message = entity == null ? "删除私信失败" : entity.getStatusDesc();
					ToastUtil.show(message);
				}
			}

		}

		/**
		 * Removes by equals and redraws the whole list, so the more row rebinds too.
		 */
		private void onRemoteChatMessagesDelete(ChatMessage chatMessage) {
			dataAdapter.removeChatMessage(chatMessage);
			dataAdapter.notifyDataSetChanged();
		}

		private ChatMessagesNewDataLoader chatMessagesNewDataLoader;
		private ChatMessagesHistoryDataLoader chatMessagesHistoryDataLoader;

		/**
		 * Clears the other loaders first, so a history load always takes precedence over a poll or
		 * a delete in flight.
		 */
		private void loadNextHistoryMessages() {
			resetDataLoader();

			chatMessagesHistoryDataLoader = new ChatMessagesHistoryDataLoader(this);

			// Until a non-empty first page arrives the anchor is 0, so the oldest listed message
			// with a server id is used instead, or 0 when the list holds only local messages, and
			// the current page number, still 1 on this path, is requested again.
			if (dataAdapter.lastMessageIdForHistory <= 0) {
				int lastMessageId = 0;
				int itemCount = dataAdapter.getItemCount();
				if (itemCount > 0) {
					// Scans from index 0, the top of the list, and stops at the first item with id
					// > 0; local messages with id <= 0 are skipped.
					for (int i = 0; i < itemCount; i++) {
						ChatMessage item = dataAdapter.getItem(i);
						if (item != null && item.id > 0) {
							lastMessageId = item.id;
							break;
						}
					}
				}
				chatMessagesHistoryDataLoader.load(lastMessageId, dataAdapter.getPageSizeHistory(), dataAdapter.getPageNoHistory());
				return;
			}

			// With an anchor, later pages are all fetched relative to that same id; e.g. after
			// page 1 of 3 this asks for page 2, and the response must then say pageNo 2.
			if (dataAdapter.hasMoreHistory()) {
				chatMessagesHistoryDataLoader.load(dataAdapter.lastMessageIdForHistory, dataAdapter.getPageSizeHistory(), dataAdapter.getPageNoHistory() + 1);
				return;
			}

			// No more pages: the loader created above is never run, and notifyLoadHistoryFinished
			// with nulls ends the loading state and clears that field again, otherwise the poller
			// would keep seeing a pending history load.
			ToastUtil.show("没有更多历史消息了");
			notifyLoadHistoryFinished(null, null);
		}

		/**
		 * One-shot request for a page of older messages; its response always ends in
		 * notifyLoadHistoryFinished.
		 */
		private class ChatMessagesHistoryDataLoader extends SimpleResponseListener<Page<ChatMessage>> implements Available {

			private final ChatContent chatContent;

			public ChatMessagesHistoryDataLoader(ChatContent chatContent) {
				super(true, false, true);
				this.chatContent = chatContent;
			}

			@Override
			public boolean isAvailable() {
				return chatContent.chatMessagesHistoryDataLoader == this && chatContent.activity.isAvailable();
			}

			private boolean execute;

			public void load(int lastMessageId, int pageSize, int pageNo) {
				Objects.requireTrue(!execute, "already execute");
				execute = true;

				chatContent.majorRecyclerView.setLoadingType(1);

				ChatMessagesHistoryApi chatMessagesHistoryApi = new ChatMessagesHistoryApi();
				chatMessagesHistoryApi.setLastMessageId(lastMessageId);
				chatMessagesHistoryApi.setUserId(specifyUserId);
				chatMessagesHistoryApi.setPageInfo(pageSize, pageNo);
				chatMessagesHistoryApi.execute(this, this);
			}

			@Override
			public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<ChatMessage>> entity) {
				AxxLog.d(ChatContent.TAG + " onShowStart");

				chatContent.majorRecyclerView.setLoadingType(1);
			}

			@Override
			public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<ChatMessage>> entity, Exception error) {
				AxxLog.d(ChatContent.TAG + " onShowEnd");

				// A successful status with no data is taken to mean the current page was the last,
				// so the total is set to the current page and hasMoreHistory turns false; e.g. on
				// page 3, an empty reply sets the total to 3.
				if (entity != null && entity.getStatusCode() == 0 && entity.getData() == null) {
					chatContent.dataAdapter.setTotalPageHistory(chatContent.dataAdapter.pageNoHistory);
				}

				Page<ChatMessage> result = null;
				if (entity != null) {
					result = entity.getData();
				}

				// A null entity or null data becomes a null result, which leaves the list
				// unchanged but still ends the loading state.
				chatContent.notifyLoadHistoryFinished(result, error);
			}

		}

		/**
		 * Common end of every history request and of the no-more-history case; the reload tip
		 * panel retries the same history step.
		 */
		private void notifyLoadHistoryFinished(Page<ChatMessage> result, Exception error) {
			majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(result, error), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
				@Override
				protected void onReloadData() {
					super.onReloadData();
					loadNextHistoryMessages();
				}
			});

			// Clears the field of the loader that just finished, which lets the poller resume.
			resetDataLoader();

			if (result != null) {
				// The response must echo the page size that was sent (20); a mismatch fails the
				// check.
				Objects.requireTrue(dataAdapter.getPageSizeHistory() == result.pageSize, "page size不相等 [" + dataAdapter.getPageSizeHistory() + "," + result.pageSize + "]");
				// The total from the response is what hasMoreHistory compares against.
				dataAdapter.setTotalPageHistory(result.totalPages);

				// Page 1 goes through setDataHistory, which sets the anchor; a later page must be
				// exactly one past the stored number and is put above what is listed. E.g. stored
				// 2 with result 3 passes, result 4 fails.
				if (result.pageNo == 1) {
					Objects.requireTrue((dataAdapter.getPageNoHistory() == result.pageNo), "page no不连续 [" + dataAdapter.getPageNoHistory() + "," + result.pageNo + "]");
					dataAdapter.setPageNoHistory(result.pageNo);
					dataAdapter.setDataHistory(result.info);
				} else {
					Objects.requireTrue((dataAdapter.getPageNoHistory() + 1 == result.pageNo), "page no不连续 [" + dataAdapter.getPageNoHistory() + "," + result.pageNo + "]");
					dataAdapter.setPageNoHistory(result.pageNo);
					dataAdapter.appendDataHistory(result.info);
				}
			}

			// Redraws even without a result, so the more row is rebound and its ten-second timer
			// restarts.
			dataAdapter.notifyDataSetChanged();
		}

		private void loadNextNewMessages() {
			resetDataLoader();

			chatMessagesNewDataLoader = new ChatMessagesNewDataLoader(this);
			// Needs the anchor from a non-empty first history page; before one exists the more row
			// loads history instead of calling this.
			Objects.requireTrue(dataAdapter.lastMessageIdForHistory > 0, "invalid lastMessageIdForHistory, can not loadNextNewMessages, you may use load history loader instead");

			// New messages are always requested as page 1 after the newest id a fetch returned. The
			// server copy of a message sent from here is not counted, so a message the other
			// member stored just before it is still fetched.
			chatMessagesNewDataLoader.load(dataAdapter.lastMessageIdForNew, dataAdapter.getPageSizeNew(), 1);
		}

		/**
		 * One-shot request for messages newer than lastMessageIdForNew; its response always ends
		 * in notifyLoadNewFinished.
		 */
		private class ChatMessagesNewDataLoader extends SimpleResponseListener<Page<ChatMessage>> implements Available {

			private final ChatContent chatContent;

			public ChatMessagesNewDataLoader(ChatContent chatContent) {
				super(true, false, true);
				this.chatContent = chatContent;
			}

			@Override
			public boolean isAvailable() {
				return chatContent.chatMessagesNewDataLoader == this && chatContent.activity.isAvailable();
			}

			private boolean execute;

			public void load(int lastMessageId, int pageSize, int pageNo) {
				Objects.requireTrue(!execute, "already execute");
				execute = true;

				chatContent.majorRecyclerView.setLoadingType(1);

				ChatMessagesNewApi chatMessagesNewApi = new ChatMessagesNewApi();
				chatMessagesNewApi.setLastMessageId(lastMessageId);
				chatMessagesNewApi.setUserId(specifyUserId);
				chatMessagesNewApi.setPageInfo(pageSize, pageNo);
				chatMessagesNewApi.execute(this, this);
			}

			@Override
			public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<ChatMessage>> entity) {
				AxxLog.d(ChatContent.TAG + " onShowStart");

				chatContent.majorRecyclerView.setLoadingType(1);
			}

			@Override
			public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<ChatMessage>> entity, Exception error) {
				AxxLog.d(ChatContent.TAG + " onShowEnd");
				// A null entity or null data becomes a null result, which switches the more row to
				// tap-to-load in notifyLoadNewFinished.
				Page<ChatMessage> result = null;
				if (entity != null) {
					result = entity.getData();
				}

				chatContent.notifyLoadNewFinished(result, error);
			}

		}

		/**
		 * Common end of every new-message fetch; the reload tip panel retries a new-message fetch.
		 */
		private void notifyLoadNewFinished(Page<ChatMessage> result, Exception error) {
			majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(result, error), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
				@Override
				protected void onReloadData() {
					super.onReloadData();
					loadNextNewMessages();
				}
			});

			resetDataLoader();

			if (result != null) {
				Objects.requireTrue(dataAdapter.getPageSizeNew() == result.pageSize, "page size不相等 [" + dataAdapter.getPageSizeNew() + "," + result.pageSize + "]");
				// When the server reports more than one page, hasMoreNew becomes true, and the
				// rebind caused by notifyDataSetChanged makes the more row fetch again at once
				// from the raised lastMessageIdForNew.
				dataAdapter.setTotalPageNew(result.totalPages);

				// New messages are always requested as page 1, so any other page number fails this
				// check.
				Objects.requireTrue(result.pageNo == 1, "page no is not 1, logic error");
				dataAdapter.appendDataNew(result.info);
			} else {
				// A fetch with no result stops automatic loading; the more row then waits for a
				// tap, or for the timer's simulated tap, to turn it back on.
				dataAdapter.setAutoLoading(false);
			}

			dataAdapter.notifyDataSetChanged();
		}

		private DataAdapter dataAdapter;

		/**
		 * Holds the messages plus one trailing more row, and derives each row's view type from the
		 * message id and its recipient.
		 */
		private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

			/**
			 * 远处接收
			 */
			private static final int TYPE_ITEM_REMOTE_TARGET = 1;
			/**
			 * 远处发送
			 */
			private static final int TYPE_ITEM_REMOTE_ME = 2;
			/**
			 * 本地发送
			 */
			private static final int TYPE_ITEM_LOCAL = 3;
			/**
			 * View type of the trailing row, which always sits at position items.size().
			 */
			private static final int TYPE_MORE = 4;

			/**
			 * History pages are inserted at index 0 and new and local messages appended at the
			 * end, so index 0 is the top of the list.
			 */
			private final List<ChatMessage> items = new ArrayList<>();
			/**
			 * True while the more row fetches on its own; set false after a new-message fetch
			 * without result, until a tap sets it back.
			 */
			private boolean autoLoading = true;

			/**
			 * Starts at 1 so hasMoreHistory stays false until a response supplies the real total.
			 */
			private int totalPageHistory = 1;
			/**
			 * Sent with every history request and checked against every response.
			 */
			private final int pageSizeHistory = 20;
			private int pageNoHistory = 1;
			/**
			 * Id of the last message of the first non-empty history page; later history pages are
			 * requested relative to it, and 0 means no such page has arrived yet.
			 */
			private int lastMessageIdForHistory;
			/**
			 * The newest id a history or new-message fetch returned.
			 */
			private int lastMessageIdForNew;

			/**
			 * hasMoreNew compares pageNoNew, fixed at 1, with this value, so any value of 2 or
			 * more means another fetch is due; the more row's tap sets 2 to force one.
			 */
			private int totalPageNew = 1;
			private final int pageNoNew = 1;
			private final int pageSizeNew = 20;

			/**
			 * E.g. page 2 of 3 gives true; page 3 of 3 gives false.
			 */
			public boolean hasMoreHistory() {
				return pageNoHistory < totalPageHistory;
			}

			public void setTotalPageHistory(int totalPageHistory) {
				this.totalPageHistory = totalPageHistory;
			}

			public int getPageSizeHistory() {
				return pageSizeHistory;
			}

			public int getPageNoHistory() {
				return pageNoHistory;
			}

			public void setPageNoHistory(int pageNoHistory) {
				this.pageNoHistory = pageNoHistory;
			}

			public void setTotalPageNew(int totalPageNew) {
				this.totalPageNew = totalPageNew;
			}

			public int getPageSizeNew() {
				return pageSizeNew;
			}

			public boolean hasMoreNew() {
				return pageNoNew < totalPageNew;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// Each of the four view types maps to one holder class; any other type throws.
				switch (viewType) {
					case TYPE_ITEM_LOCAL:
						return new ChatMessageLocalViewHolder(parent);
					case TYPE_ITEM_REMOTE_TARGET:
						return new ChatMessageRemoteTargetViewHolder(parent);
					case TYPE_ITEM_REMOTE_ME:
						return new ChatMessageRemoteMeViewHolder(parent);
					case TYPE_MORE:
						return new MoreDataHolder(parent);
					default:
						throw new IllegalArgumentException("unknown view type " + viewType);
				}
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				// 因为加了more item占了一个位置
				ChatMessage item = getItem(position);

				// Tags the row and sets or clears its long-press menu before the holder draws the
				// message; for the more row the item is null.
				bindChatViewHolder(holder, item);

				// Every holder built in onCreateViewHolder must implement Updatable, or this cast
				// throws.
				Updatable updatable = ((Updatable) holder);
				updatable.update(item);
			}

			public void setAutoLoading(boolean autoLoading) {
				this.autoLoading = autoLoading;
			}

			public boolean isAutoLoading() {
				return autoLoading;
			}

			/**
			 * The trailing row doubles as the poller: each update schedules run ten seconds later,
			 * and run simulates a tap on the row, whose listener fetches new messages, loads
			 * history or turns auto loading back on.
			 */
			private class MoreDataHolder extends FeedMoreViewHolder implements Runnable {

				public MoreDataHolder(ViewGroup parent) {
					super(parent);
				}

				@Override
				public void update(Object object) {
					// Clears the previous tap action first, so a tap never runs an action armed by
					// an earlier bind.
					itemView.setOnClickListener(null);
					if (dataAdapter.isAutoLoading()) {
						tryLoadMore(object);
					} else {
						// Tap-to-load mode after a failed fetch.
						getItemTip().setText("点击加载更多");
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Turns auto loading back on and reruns update, which now goes
								// straight into tryLoadMore.
								Objects.requireTrue(!dataAdapter.isAutoLoading(), "clicked in auto loading");
								dataAdapter.setAutoLoading(true);
								update(object);
							}
						});
					}

					// Runs in both modes on every bind, restarting the ten-second countdown.
					postToDelayFetch();
				}

				private void postToDelayFetch() {
					// Removing before posting keeps at most one pending run per holder, and
					// posting on the item view ties the timer to that view.
					itemView.removeCallbacks(this);
					itemView.postDelayed(this, 10 * 1000);
				}

				/**
				 * Order matters: pending new pages are fetched first, a load already in flight
				 * only updates the tip, and only an idle row arms the tap action.
				 */
				private void tryLoadMore(Object object) {
					if (dataAdapter.hasMoreNew()) {
						// Starts a fetch from lastMessageIdForNew; the redraw after it completes
						// rebinds this row.
						loadNextNewMessages();
						getItemTip().setText("正在加载更多数据");
						return;
					}

					if (chatMessagesNewDataLoader != null) {
						getItemTip().setText("正在加载更多数据...");
						return;
					}

					if (chatMessagesHistoryDataLoader != null) {
						getItemTip().setText("正在加载更多数据...");
						return;
					}

					getItemTip().setText("");

					// This tap action is what run triggers after ten idle seconds.
					itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Objects.requireTrue(dataAdapter.isAutoLoading(), "clicked in not auto loading");
							Objects.requireTrue(!dataAdapter.hasMoreNew(), "has more new message, logic error");

							// With an anchor, forcing totalPageNew to 2 makes hasMoreNew true, so
							// update reaches tryLoadMore, which starts a new-message fetch;
							// without one, history is loaded first and update then shows the
							// loading tip.
							if (dataAdapter.lastMessageIdForHistory > 0) {
								dataAdapter.setTotalPageNew(2);
								update(object);
							} else {
								loadNextHistoryMessages();
								update(object);
							}
						}
					});
				}

				/**
				 * Postpones by another ten seconds while any chat loader is in flight or the
				 * activity is paused; otherwise it taps the row.
				 */
				@Override
				public void run() {

					if (chatMessagesNewDataLoader != null) {
						AxxLog.d(ChatContent.TAG + " fetch chat message cancel. chatMessagesNewDataLoader != null");
						postToDelayFetch();

					} else if (chatMessagesHistoryDataLoader != null) {
						AxxLog.d(ChatContent.TAG + " fetch chat message cancel. chatMessagesHistoryDataLoader != null");
						postToDelayFetch();

					} else if (deleteRemoteChatMessageDataLoader != null) {
						AxxLog.d(ChatContent.TAG + " fetch chat message cancel. deleteRemoteChatMessageDataLoader != null");
						postToDelayFetch();

					} else if (ChatActivity.this.isPaused()) {
						AxxLog.d(ChatContent.TAG + " fetch chat message cancel. activity is paused");
						postToDelayFetch();

					} else {
						// Both positions are -1 when the holder is detached; a bound more row sits
						// at items.size(), which is at least 1 while the row exists, so the check
						// passes for it. When it fails, nothing is rescheduled until the next
						// bind.
						int positionAdapter = getAdapterPosition();
						int positionLayout = getLayoutPosition();
						AxxLog.d(ChatContent.TAG + "fetch chat message adapterPosition:" + positionAdapter + ", layoutPosition:" + positionLayout);

						if (positionAdapter > 0 && positionLayout > 0) {
							// Runs whichever tap action update or tryLoadMore left on the row, and
							// that action calls update again, which restarts the timer.
							itemView.performClick();
						}
					}
				}
			}

			/**
			 * Called only for page 1; an empty page returns early and leaves the anchor at 0, so
			 * the next refresh asks for page 1 again.
			 */
			public void setDataHistory(List<ChatMessage> result) {
				if (Objects.isEmpty(result)) {
					return;
				}

				// The page's last element becomes the anchor, and polling starts from the larger
				// of it and any id already seen; e.g. a page ending at id 580 with
				// lastMessageIdForNew 0 sets both to 580.
				lastMessageIdForHistory = result.get(result.size() - 1).id;
				Objects.requireTrue(lastMessageIdForHistory > 0, "error chat message id " + lastMessageIdForHistory);
				lastMessageIdForNew = Math.max(lastMessageIdForNew, lastMessageIdForHistory);

				appendDataHistory(result);
				// Page 1 scrolls to the bottom; later history pages are prepended without
				// scrolling.
				pendingScrollToEnd();
			}

			/**
			 * Posted so the scroll runs after the pending layout, targeting getItemCount() - 1,
			 * the more row.
			 */
			private void pendingScrollToEnd() {
				majorRecyclerView.getRecyclerView().post(new Runnable() {
					@Override
					public void run() {
						majorRecyclerView.getRecyclerView().smoothScrollToPosition(getItemCount() - 1);
					}
				});
			}

			public void appendDataNew(List<ChatMessage> result) {
				if (Objects.isEmpty(result)) {
					return;
				}

				// Ids are collected before duplicates are dropped, so a message already listed
				// still moves the polling cursor forward.
				for (ChatMessage message : result) {
					lastMessageIdForNew = Math.max(lastMessageIdForNew, message.id);
				}
				// The server copies of messages sent from here are already in the list.
				for (int i = 0; i < items.size(); i++) {
					result.remove(getItem(i));
				}
				items.addAll(result);
				pendingScrollToEnd();
			}

			/**
			 * History goes above everything listed; a null list is ignored.
			 */
			public void appendDataHistory(List<ChatMessage> result) {
				if (result != null) {
					items.addAll(0, result);
				}
			}

			public void removeChatMessage(ChatMessage chatMessage) {
				items.remove(chatMessage);
			}

			/**
			 * Appends above the more row and scrolls to the bottom.
			 */
			public void appendLocalMessage(ChatMessage localChatMessage) {
				items.add(localChatMessage);
				pendingScrollToEnd();
			}

			@Override
			public int getItemCount() {
				// Zero with no messages, so the more row and its poller appear only once a message
				// is listed; otherwise messages plus one, e.g. 5 messages give 6 rows with the
				// more row at position 5.
				return Objects.isEmpty(this.items) ? 0 : this.items.size() + 1;
			}

			/**
			 * Walks back from the last message, count - 2 skipping the more row, and returns the
			 * newest item with a server id, or null.
			 */
			private ChatMessage getLastItemRemote() {
				int itemCount = getItemCount();
				ChatMessage temp;
				for (int i = itemCount - 2; i >= 0; i--) {
					temp = getItem(i);
					if (temp != null && temp.id > 0) {
						return temp;
					}
				}
				return null;
			}

			/**
			 * Position items.size() is the more row and yields null. A local message whose
			 * _localRemote is set is replaced in the list by that object, so this read changes the
			 * list and later reads, view types and equality checks see the server message.
			 */
			private ChatMessage getItem(int position) {
				ChatMessage item;

				if (position == items.size()) {
					item = null;

				} else {
					item = items.get(position);
					if (item instanceof ChatMessageLocalViewHolder.ChatMessageLocal) {
						ChatMessageLocalViewHolder.ChatMessageLocal local = (ChatMessageLocalViewHolder.ChatMessageLocal) item;
						if (local._localRemote != null) {
							item = local._localRemote;
							items.set(position, item);
						}
					}
				}

				return item;
			}

			@Override
			public int getItemViewType(int position) {
				// The last row is always the more row.
				if (position == getItemCount() - 1) {
					return TYPE_MORE;
				}

				ChatMessage item = getItem(position);
				if (item == null) throw new IllegalStateException("chat message is null, position:" + position);

				// id <= 0 marks a message not yet stored on the server; a stored message addressed
				// to the other member was sent by the logged-in user.
				if (item.id <= 0) {
					return TYPE_ITEM_LOCAL;
				} else {
					if (item.memberTo == specifyUserId) {
						return TYPE_ITEM_REMOTE_ME;
					} else {
						return TYPE_ITEM_REMOTE_TARGET;
					}
				}
			}

		}

	}

	/**
	 * Long-press menu for one message row; it keeps the item and holder so a menu opened before
	 * the holder was rebound to another message does nothing.
	 */
	private class ChatViewHolderLongClickToDeleteListener implements View.OnLongClickListener, Available, ActionSheet.ActionSheetListener {

		private static final String TAG = ChatActivity.TAG + " ChatViewHolderLongClickToDeleteListener";

		private final ChatMessage item;
		private final RecyclerView.ViewHolder holder;

		private final String[] items;

		public ChatViewHolderLongClickToDeleteListener(ChatMessage item, RecyclerView.ViewHolder holder) {
			this.item = item;
			this.holder = holder;
			Objects.requireNotNull(this.item);

			// Only stored messages can be reported, so the menu has three entries with an id and
			// two without, and onOtherButtonClick maps indices by that length.
			if (this.item.id > 0) {
				items = new String[]{"举报", "复制", "删除该私信"};
			} else {
				items = new String[]{"复制", "删除该私信"};
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (!isAvailable()) {
				AxxLog.e(TAG + " onLongClick but unavailable");
				return false;
			}

			ActionSheet.createBuilder(ChatActivity.this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles(items)
					.setCancelableOnTouchOutside(true)
					.setListener(this).show();

			return true;
		}

		@Override
		public boolean isAvailable() {
			// Compares by identity with the tag bindChatViewHolder set; once the holder shows a
			// different message, this turns false.
			return item == holder.itemView.getTag(R.id.pop_tag);
		}

		@Override
		public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
		}

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			AxxLog.d(TAG + " ActionSheet onOtherButtonClick index:" + index);
			if (!isAvailable()) {
				AxxLog.e(TAG + " onOtherButtonClick but unavailable index:" + index);
				return;
			}

			// E.g. for a stored message index 0 reports, 1 copies and 2 deletes; for a local one
			// index 0 copies and 1 deletes.
			if (items.length == 3) {
				switch (index) {
					case 0:
						// The id goes on the activity because the form's result arrives in
						// onActivityResult, not in this listener.
						tmpReportChatId = item.id;
						new SimpleReportImpl().showReport(tmpReportChatText, "请留下你的举报理由", "举报私信", "举报", REQUEST_CODE_REPORT_CHAT);
						break;
					case 1:
						ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies the message content as plain text with a null label.
						clipboardManager.setPrimaryClip(ClipData.newPlainText(null, item.content));
						ToastUtil.show("已复制到剪贴板");
						break;
					case 2:
						// ChatContent decides between a local removal and a server delete from the
						// message id.
						chatContent.postToDeleteRemoteAndLocal(item);
						break;
					default:
						throw new IllegalArgumentException("unknown index :" + index);
				}

			} else {

				switch (index) {
					case 0:
						ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboardManager.setPrimaryClip(ClipData.newPlainText(null, item.content));
						ToastUtil.show("已复制到剪贴板");
						break;
					case 1:
						chatContent.postToDeleteRemoteAndLocal(item);
						break;
					default:
						throw new IllegalArgumentException("unknown index :" + index);
				}
			}
		}

		/**
		 * Same routing as the title bar's helper, so a message report also comes back through
		 * ChatActivity.onActivityResult.
		 */
		private class SimpleReportImpl extends SimpleReportUtil.SimpleReport {
			@Override
			public Activity getActivity() {
				return ChatActivity.this;
			}

			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				ChatActivity.this.startActivityForResult(intent, requestCode);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				ChatActivity.this.onActivityResult(requestCode, resultCode, data);
			}

			@Override
			protected FragmentManager getSupportFragmentManager() {
				return ChatActivity.this.getSupportFragmentManager();
			}
		}
	}

	/**
	 * Called for every row, the more row included with a null item. The pop_tag tag is what the
	 * long-press listener checks, so it is set before the listener is created.
	 */
	private RecyclerView.ViewHolder bindChatViewHolder(RecyclerView.ViewHolder holder, ChatMessage item) {
		if (holder == null || holder.itemView == null) {
			return holder;
		}

		holder.itemView.setTag(R.id.pop_tag, item);
		View textView = ViewUtil.findViewByID(holder.itemView, R.id.chat_message_item_text);
		if (textView != null) {
			if (item == null) {
				// A null item clears any long-press listener, so the more row never opens the
				// message menu.
				textView.setOnLongClickListener(null);
			} else {
				textView.setOnLongClickListener(new ChatViewHolderLongClickToDeleteListener(item, holder));
			}
		}

		return holder;
	}

	/**
	 * Sends a report for the message tmpReportChatId with the typed reason and toasts the outcome.
	 */
	private class SaveReportChatDataLoader extends SimpleResponseListener<String> implements Available {

		private final ChatActivity activity;

		public SaveReportChatDataLoader(ChatActivity activity) {
			super(true, false, true);
			this.activity = activity;
		}

		@Override
		public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> entity) {
			ToastUtil.show("正在举报");
		}

		@Override
		public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> entity, Exception error) {
			if (entity != null && entity.isOk()) {
				ToastUtil.show("举报成功");
				return;
			}

			// Any failure shows the server's status text, or a generic failure text when there is
			// no entity.
			String message = entity == null ? "举报失败" : entity.getStatusDesc();
			ToastUtil.show(message);
		}

		@Override
		public boolean isAvailable() {
			// Available only while it is still the activity's current message-report loader.
			return activity.saveReportChatDataLoader == this && activity.isAvailable();
		}

		public void load(String content) {
			int loginUserId = SessionManager.getInstance().getUserId();
			// Without a logged-in id nothing is sent and only a toast is shown.
			if (loginUserId <= 0) {
				ToastUtil.show("需要登录");
				return;
			}

			ReportChatApi reportChatApi = new ReportChatApi();
			// Reads the id picked in the long-press menu at send time, not when the loader was
			// created.
			reportChatApi.setTargetChatId(tmpReportChatId);
			reportChatApi.setContent(content);

			reportChatApi.execute(this, this);
		}
	}

	private SaveReportChatDataLoader saveReportChatDataLoader;

	/**
	 * Empty input is rejected with a toast; otherwise a local message addressed to the target is
	 * appended and the list redrawn. Its server copy later replaces it through _localRemote in
	 * getItem.
	 */
	private void appendLocalChatMessage(String content) {
		if (Objects.isEmpty(content)) {
			ToastUtil.show("需要填写私信内容");
			return;
		}

		ChatMessageLocalViewHolder.ChatMessageLocal chatMessageLocal = new ChatMessageLocalViewHolder.ChatMessageLocal(chatContent.dataAdapter, content, specifyUserId);
		chatContent.dataAdapter.appendLocalMessage(chatMessageLocal);
		chatContent.dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends a report about the conversation's other member with the typed reason and toasts the
	 * outcome.
	 */
	private class SaveReportUserDataLoader extends SimpleResponseListener<String> implements Available {

		private final ChatActivity activity;

		public SaveReportUserDataLoader(ChatActivity activity) {
			super(true, false, true);
			this.activity = activity;
		}

		@Override
		public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> entity) {
			ToastUtil.show("正在举报");
		}

		@Override
		public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> entity, Exception error) {
			if (entity != null && entity.isOk()) {
				ToastUtil.show("举报成功");
				return;
			}

			String message = entity == null ? "举报失败" : entity.getStatusDesc();
			ToastUtil.show(message);
		}

		@Override
		public boolean isAvailable() {
			// Available only while it is still the activity's current user-report loader.
			return activity.saveReportUserDataLoader == this && activity.isAvailable();
		}

		public void load(String content) {
			int loginUserId = SessionManager.getInstance().getUserId();
			// Without a logged-in id nothing is sent and only a toast is shown.
			if (loginUserId <= 0) {
				ToastUtil.show("需要登录");
				return;
			}

			ReportUserApi reportUserApi = new ReportUserApi();
			reportUserApi.setTargetUserId(specifyUserId);
			reportUserApi.setContent(content);

			reportUserApi.execute(this, this);
		}
	}

	private SaveReportUserDataLoader saveReportUserDataLoader;

	@Override
	protected void onSoftKeyboardOpen() {
		super.onSoftKeyboardOpen();
		softKeyboardOpen = true;
	}

	@Override
	protected void onSoftKeyboardClose() {
		super.onSoftKeyboardClose();

		softKeyboardOpen = false;
	}

	/**
	 * Set by the keyboard callbacks; onBackPressed closes the keyboard instead of leaving while it
	 * is true.
	 */
	private boolean softKeyboardOpen;

	/**
	 * Input row plus emotion panel; the send button, the Enter key and editor actions with a key
	 * event all end in onInputFinished.
	 */
	private class ChatBuildPanel {

		private static final String TAG = ChatActivity.TAG + " ChatBuildPanel";

		private final ChatActivity activity;

		private final ViewGroup view;
		private final View input;
		private final EditText inputEdit;
		private final ImageView inputType;
		private final View inputSubmit;

		private final EmotionPanel emotionPanel;

		private ChatBuildPanel(ChatActivity activity, View view) {
			this.activity = activity;
			this.view = (ViewGroup) view;

			// The panel inflates into this container, so it must start empty; building a second
			// panel on the same view fails the check.
			Objects.requireTrue(this.view.getChildCount() == 0, TAG + " view is not empty");

			getLayoutInflater().inflate(R.layout.chat_activity_build_panel, this.view, true);

			input = ViewUtil.findViewByID(this.view, R.id.input);
			inputEdit = (EditText) ViewUtil.findViewByID(input, R.id.input_edit);
			inputType = (ImageView) ViewUtil.findViewByID(input, R.id.input_type);
			inputSubmit = ViewUtil.findViewByID(input, R.id.input_submit);
			inputSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInputFinished();
				}
			});

			View emotionPanel = ViewUtil.findViewByID(this.view, R.id.emotion_panel);
			this.emotionPanel = new EmotionPanel(activity, this, emotionPanel);

			// Tapping the text field returns to keyboard mode, which hides the emotion panel.
			inputEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeInputType(INPUT_TYPE_KEYBOARD);
				}
			});

			inputEdit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Enter sends on key up and is consumed then; Enter key down and every other
					// key fall through unhandled.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
							onInputFinished();
							return true;
						}
					}

					return false;
				}
			});

			inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// An editor action without a key event is not handled here; with one, only key
					// up sends, but both down and up are consumed.
					if (event != null) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							onInputFinished();
						}
					} else {
						return false;
					}

					return true;
				}
			});

			EmotionTextViewUtil.listenTextChanged(inputEdit);

			inputType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reverseInputType();
				}
			});
		}

		private void onInputFinished() {
			ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onInputFinished");

			// The field is cleared even for empty text, which appendLocalChatMessage then rejects.
			String content = inputEdit.getText().toString();
			inputEdit.setText(null);

			AxxLog.d(TAG + " onSendLocalMessage:" + content);
			appendLocalChatMessage(content);
		}

		private void appendInput(EmotionManager.EmotionEntity emotionEntity) {
			AxxLog.d(ChatBuildPanel.TAG + " appendInput " + emotionEntity.code);
			EmotionTextViewUtil.add(inputEdit, emotionEntity.code);
		}

		private void backspaceInput() {
			AxxLog.d(ChatBuildPanel.TAG + " backspaceInput current text:" + inputEdit.getText());
			EmotionTextViewUtil.backspace(inputEdit);
		}

		/**
		 * Starts in keyboard mode; changed only through changeInputType and
		 * closeSoftKeyboardOrEmotionPanel.
		 */
		private int currentInputType = INPUT_TYPE_KEYBOARD;

		private static final int INPUT_TYPE_EMOTION = 1;
		private static final int INPUT_TYPE_KEYBOARD = 2;

		/**
		 * Flips between the two modes, so the toggle button alternates keyboard and emotion panel.
		 */
		private void reverseInputType() {
			changeInputType(currentInputType == INPUT_TYPE_KEYBOARD ? INPUT_TYPE_EMOTION : INPUT_TYPE_KEYBOARD);
		}

		private void changeInputType(int toType) {
			currentInputType = toType;
			updateInputType();
		}

		private void updateInputType() {
			switch (currentInputType) {
				case INPUT_TYPE_EMOTION: {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					AxxLog.d(TAG + " try 隐藏软键盘");
					imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

					// The icon swap and the panel show run 100 ms after the hide request rather
					// than at once.
					inputEdit.postDelayed(new Runnable() {
						@Override
						public void run() {
							inputType.setImageResource(R.drawable.ic_keyboard_selector);
							emotionPanel.show();
						}
					}, 100);
					break;
				}

				case INPUT_TYPE_KEYBOARD: {
					inputType.setImageResource(R.drawable.ic_emotion_selector);
					// The panel is hidden before the keyboard is requested, so the two are not on
					// screen together.
					emotionPanel.hide();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					AxxLog.d(TAG + " try 打开软键盘");
					imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
					break;
				}

				default:
					throw new IllegalStateException("unknown input type " + currentInputType);
			}
		}

		/**
		 * Resets to keyboard mode and its icon but, unlike changeInputType(INPUT_TYPE_KEYBOARD),
		 * opens nothing: both the panel and the keyboard are closed.
		 */
		private void closeSoftKeyboardOrEmotionPanel() {
			currentInputType = INPUT_TYPE_KEYBOARD;
			inputType.setImageResource(R.drawable.ic_emotion_selector);
			emotionPanel.hide();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			AxxLog.d(TAG + " try 隐藏软键盘");
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the emotion panel first, then an open keyboard, and only then leaves; hiding
		// the panel here leaves currentInputType and its icon unchanged.
		if (chatBuildPanel.emotionPanel.isShow()) {
			chatBuildPanel.emotionPanel.hide();
			return;
		}

		if (softKeyboardOpen) {
			chatBuildPanel.closeSoftKeyboardOrEmotionPanel();
			return;
		}

		super.onBackPressed();
	}

	/**
	 * Tab strip of emotion groups above a pager; choosing a tab builds a fresh pager adapter and
	 * page dots for that group.
	 */
	private class EmotionPanel implements Available {

		private static final String TAG = ChatActivity.TAG + " EmotionPanel";

		private final ChatActivity activity;
		private final ChatBuildPanel chatBuildPanel;
		private final ViewGroup view;

		private final ViewGroup viewPagerIndicatorPanel;
		private final ViewPager viewPager;
		private final HorizontalScrollView emotionHScroll;
		private final LinearLayout emotionHScrollContent;

		/**
		 * The selected tab; tapping it again does nothing.
		 */
		private View currentEmotionGroupTextView;

		public EmotionPanel(ChatActivity activity, ChatBuildPanel chatBuildPanel, View view) {
			this.activity = activity;
			this.chatBuildPanel = chatBuildPanel;
			this.view = (ViewGroup) view;

			viewPagerIndicatorPanel = (ViewGroup) ViewUtil.findViewByID(this.view, R.id.emotion_pager_indicator_panel);
			viewPager = (ViewPager) ViewUtil.findViewByID(this.view, R.id.emotion_pager);
			emotionHScroll = (HorizontalScrollView) ViewUtil.findViewByID(this.view, R.id.emotion_h_scroll);
			emotionHScrollContent = (LinearLayout) ViewUtil.findViewByID(emotionHScroll, R.id.emotion_h_scroll_content);

			// Tabs are built at construction, so a group is already shown before the panel first
			// opens.
			fillEmotion();
		}

		public void show() {
			view.setVisibility(View.VISIBLE);
		}

		public boolean isShow() {
			return view.getVisibility() == View.VISIBLE;
		}

		public void hide() {
			view.setVisibility(View.GONE);
		}

		@Override
		public boolean isAvailable() {
			// True only while the activity is available and this panel is still the one linked
			// from the activity's current build panel.
			return activity.isAvailable() && activity.chatBuildPanel == chatBuildPanel && chatBuildPanel.emotionPanel == this;
		}

		private void fillEmotion() {
			View textView;

			// 站酷小Z
			textView = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getZ());
				}
			});
			emotionHScrollContent.addView(textView);
			// Selects and shows the first group; the tab is not laid out yet, so its centering
			// scroll is skipped.
			textView.performClick();

			// 牛MO王
			textView = createEmotionGroupText("牛MO王", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getNmw());
				}
			});
			emotionHScrollContent.addView(textView);

			// 小幺鸡
			textView = createEmotionGroupText("小幺鸡", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getXyj());
				}
			});
			emotionHScrollContent.addView(textView);

			// 彼尔德
			textView = createEmotionGroupText("彼尔德", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getBilld());
				}
			});
			emotionHScrollContent.addView(textView);

			// 阿狸
			textView = createEmotionGroupText("阿狸", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getAli());
				}
			});
			emotionHScrollContent.addView(textView);

			// 郭斯特
			textView = createEmotionGroupText("郭斯特", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getGst());
				}
			});
			emotionHScrollContent.addView(textView);

			// 摩丝摩丝
			textView = createEmotionGroupText("摩丝摩丝", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getMoc());
				}
			});
			emotionHScrollContent.addView(textView);

			// 炮炮兵
			textView = createEmotionGroupText("炮炮兵", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getPpb());
				}
			});
			emotionHScrollContent.addView(textView);

			// 麦拉风
			textView = createEmotionGroupText("麦拉风", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEmotionData(EmotionManager.getInstance().getMlf());
				}
			});
			emotionHScrollContent.addView(textView);

		}

		/**
		 * Wraps the group's listener so selection, deselection and scrolling are handled in one
		 * place for every tab.
		 */
		private View createEmotionGroupText(String text, final View.OnClickListener listener) {
			TextView view = (TextView) getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_group_text, emotionHScrollContent, false);
			view.setText(text);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (currentEmotionGroupTextView == view) {
						return;
					}

					// 把当前的标签居中显示（如果可以）
					if (view.getWidth() > 0) {
						// Only parentWidth > 0 is checked; the target is the tab's left edge minus
						// the dp90 dimension, e.g. a tab at 600 px with the dimension at 270 px
						// scrolls to 330, and HorizontalScrollView clamps targets below 0.
						int parentWidth = ((View)view.getParent()).getWidth();
						if (parentWidth > 0) {
							int adjustLeft = getResources().getDimensionPixelSize(R.dimen.dp90);
							final int scrollX = view.getLeft() - adjustLeft;
							// Posted so the scroll runs after the current click is handled.
							emotionHScroll.post(new Runnable() {
								@Override
								public void run() {
									emotionHScroll.smoothScrollTo(scrollX, 0);
								}
							});
						}
					}

					if (currentEmotionGroupTextView != null) {
						currentEmotionGroupTextView.setSelected(false);
					}

					currentEmotionGroupTextView = view;
					view.setSelected(true);

					// Runs the group's own action only after the selection state has moved to this
					// tab.
					listener.onClick(view);
				}
			});

			return view;
		}

		/**
		 * A new adapter per group; syncPagerIndicator then rebuilds the dots for its page count.
		 */
		private void showEmotionData(EmotionManager.Emotion data) {
			EmotionAdapter adapter = new EmotionAdapter(data);
			viewPager.setAdapter(adapter);
			syncPagerIndicator();
		}

		/**
		 * Pages one emotion group into grids of 3 rows by 8 columns whose last cell is always
		 * backspace, leaving 23 emotions per page.
		 */
		private class EmotionAdapter extends PagerAdapter {

			private final int rows = 3;
			private final int columns = 8;

			// 每页最后一格留给退格键
			private final int emotionPageSize = rows * columns - 1;
			/**
			 * pages is the ceiling of count / 23; e.g. 50 emotions give 2 remainder 4, so 3 pages,
			 * and 0 emotions give 0 pages and no dots.
			 */
			private final int pages;
			private final int cellWidth, cellHeight;

			private final EmotionManager.Emotion data;

			public EmotionAdapter(EmotionManager.Emotion data) {
				this.data = data;
				int itemCount = this.data.getCount();

				int pages = itemCount / emotionPageSize;
				if (itemCount % emotionPageSize != 0) {
					pages++;
				}
				this.pages = pages;

				// Cells split the real screen width into 8 columns and the dp122 panel height into
				// 3 rows, truncating; e.g. a 1080 px wide screen gives 135 px cells.
				int panelHeight = getResources().getDimensionPixelSize(R.dimen.dp122);
				int screenWidth = DisplayUtil.getScreenRealSize().x;

				this.cellWidth = screenWidth / columns;
				this.cellHeight = panelHeight / rows;
			}

			/**
			 * Slice for one page with its end clamped to the count; e.g. page 2 of 50 emotions
			 * gives start 46 and end 69 clamped to 50.
			 */
			private List<EmotionManager.EmotionEntity> getItem(int position) {
				int dataCount = data.getCount();

				int start = position * emotionPageSize;
				int end = start + emotionPageSize;
				if (end > dataCount) {
					end = dataCount;
				}

				return data.getEntities(start, end);
			}

			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The grid itself is the key instantiateItem returns, so identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Context context = container.getContext();

				GridLayout gridLayout = new GridLayout(context);
				gridLayout.setOrientation(GridLayout.HORIZONTAL);
				gridLayout.setRowCount(rows);
				gridLayout.setColumnCount(columns);

				List<EmotionManager.EmotionEntity> data = getItem(position);
				int dataCount = data.size();
				// Always adds 23 cells, padding with null placeholders, so backspace lands in the
				// last slot of every page, a short last page included.
				for (int i = 0; i < emotionPageSize; i++) {
					EmotionManager.EmotionEntity readly = null;
					if (i < dataCount) {
						readly = data.get(i);
					}

					gridLayout.addView(createEmotionCell(readly));
				}

				gridLayout.addView(createBackspaceCell());

				ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
				gridLayout.setLayoutParams(layoutParams);

				container.addView(gridLayout);
				return gridLayout;
			}

			private View createEmotionCell(final EmotionManager.EmotionEntity emotionEntity) {
				// Inflated without a parent, so the grid size is set explicitly here.
				View emotionCell = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_cell, null, false);
				GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
				layoutParams.width = cellWidth;
				layoutParams.height = cellHeight;
				emotionCell.setLayoutParams(layoutParams);

				if (emotionEntity != null) {
					// 可用的cell
					String assetsPath = emotionEntity.emotion.getAssetsPath(emotionEntity);
					// Images load from the app's assets through Fresco, and animated ones play on
					// their own.
					Uri uri = Uri.parse("asset:///" + assetsPath);

					SimpleDraweeView simpleDraweeView = (SimpleDraweeView)ViewUtil.findViewByID(emotionCell, R.id.fresco_simple_drawee_view);

					DraweeController draweeController = Fresco.newDraweeControllerBuilder()
							.setAutoPlayAnimations(true)
							.setUri(uri)
							.build();

					simpleDraweeView.setController(draweeController);
				} else {
					// 不可用的cell
					emotionCell.setVisibility(View.INVISIBLE);
				}

				// A tap on a visible cell inserts that emotion into the input through
				// ChatBuildPanel.appendInput.
				emotionCell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						chatBuildPanel.appendInput(emotionEntity);
					}
				});

				return emotionCell;
			}

			private View createBackspaceCell() {
				View backspaceCell = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_backspace_cell, null, false);
				GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
				layoutParams.width = cellWidth;
				layoutParams.height = cellHeight;
				backspaceCell.setLayoutParams(layoutParams);

				backspaceCell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Backspace goes through ChatBuildPanel, which removes from the input
						// field.
						chatBuildPanel.backspaceInput();
					}
				});

				return backspaceCell;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the grid instantiateItem added for this page.
				container.removeView((View) object);
			}
		}

		/**
		 * Rebuilds one dot per page for the current adapter, selecting the dot of the current
		 * page.
		 */
		private void syncPagerIndicator() {
			viewPagerIndicatorPanel.removeAllViews();

			PagerAdapter pagerAdapter = viewPager.getAdapter();
			// No adapter or no pages: the strip stays empty and the earlier page listener is left
			// in place.
			if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
				return;
			}

			int currentPosition = viewPager.getCurrentItem();
			int itemCount = pagerAdapter.getCount();
			View temp;
			for (int i = 0; i < itemCount; i++) {
				temp = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_pager_indicator_item, viewPagerIndicatorPanel, false);
				temp.setSelected(currentPosition == i);
				viewPagerIndicatorPanel.addView(temp);
			}

			// Clearing first stops listeners from earlier groups stacking up, leaving one listener
			// after each group switch.
			viewPager.clearOnPageChangeListeners();
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Marks the dot of the newly selected page and clears all the others.
					int itemCount = viewPagerIndicatorPanel.getChildCount();
					View temp;
					for (int i = 0; i < itemCount; i++) {
						temp = viewPagerIndicatorPanel.getChildAt(i);
						temp.setSelected(i == position);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}
}
