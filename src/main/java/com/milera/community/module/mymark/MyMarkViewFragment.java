/*
 * Shows the signed-in user's bookmark folders as a vertical list and lets the user create, edit,
 * delete and open them. The fragment builds a Content helper from the view proxy's data; Content
 * splits the folder list into one default folder and the user folders (FormatData) and feeds three
 * adapter groups: a header, the default folder and the user folders. Row holders are chosen by
 * negative holder types and call back into FormatData and the adapter so that the list and the
 * header count stay in step after each change. Server deletes run on an IO thread and are tracked
 * in one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.milera.community.module.mymark;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.mark.EditMarkFolderDialog;
import com.milera.community.module.ext.mark.NewMarkFolderDialog;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.profilemark.ProfileMarkActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class MyMarkViewFragment extends BaseViewFragment<MyMarkViewProxy> implements MyMarkView{

   /**
    * The arguments bundle is empty; the screen takes all its data from the view proxy rather than
    * from arguments.
    */
   public static MyMarkViewFragment newInstance(){
      Bundle args = new Bundle();
      MyMarkViewFragment fragment = new MyMarkViewFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * The proxy gets this fragment so it can deliver the loaded folder data back through the
    * MyMarkView interface.
    */
   @Override
   protected MyMarkViewProxy newDefaultViewProxy() {
      return new MyMarkViewProxy(this);
   }

   @Override
   protected void showInitSuccessContentView(@NonNull Activity activity,
                                             @NonNull LayoutInflater layoutInflater,
                                             @NonNull ViewGroup contentParent,
                                             @NonNull DynamicViewData dynamicViewData) {
      // Any Content from an earlier init is closed before it is replaced, so a re-init never
      // leaves two helpers bound to the same parent.
      IOUtil.closeQuietly(mContent);
      mContent = new Content(activity, layoutInflater, contentParent, (MyMarkViewProxy.ViewData) dynamicViewData);
   }

   /**
    * Null before the first successful init and again after onDestroyView; callers check for null
    * before using it.
    */
   private Content mContent;

   /**
    * Holds the pending folder-delete requests so they can be dropped together when the view goes
    * away.
    */
   private final CompositeDisposable mDisposables = new CompositeDisposable();

   /**
    * Clearing the disposables first disposes any delete still in flight, which runs its
    * doOnDispose action and dismisses its loading dialog before the content is closed.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      mDisposables.clear();
      IOUtil.closeQuietly(mContent);
      mContent = null;
   }

   /**
    * Called to refresh the screen; it returns quietly when there is no proxy yet, and re-inits
    * when the session is gone.
    */
   @Override
   public void onUpdateContentViewIfChanged() {
      MyMarkViewProxy viewProxy = getDefaultViewProxy();
      if(viewProxy == null){
         return;
      }
      // Without a session the cached folder list no longer belongs to a signed-in user, so the
      // whole screen is re-initialised instead of compared.
      if(!SessionManager.getInstance().hasSession()){
         viewProxy.forceReInit();
         return;
      }

      // Both the content and the proxy data must exist; a screen that has not finished its first
      // init has nothing to compare against.
      MyMarkViewProxy.ViewData viewData = (MyMarkViewProxy.ViewData) viewProxy.getDynamicViewData();
      if(mContent == null || viewData == null){
         return;
      }
      mContent.compareAndSetViewData(viewData);
   }

   /**
    * Owns the inflated layout, the title bar, the RecyclerView and the FormatData model for one
    * set of view data.
    */
   class Content extends CompareViewDataContentViewHelper<MyMarkViewProxy.ViewData> {

      @BindView(R.id.title_bar)
      View mTitleBarView;

      @BindView(R.id.recycler_view)
      RecyclerView mRecyclerView;

      /**
       * Wraps the bound title bar view; back finishes the activity and more starts the new-folder
       * flow.
       */
      private TitleBar mTitleBar;

      public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup contentParent, @NonNull MyMarkViewProxy.ViewData viewData) {
         super(activity, layoutInflater, contentParent, R.layout.zcool_module_mymark_view, viewData);

         // Binding must come after the super constructor has inflated mRootView, because the bound
         // fields are looked up inside it.
         ButterKnife.bind(this, mRootView);

         mTitleBar = new TitleBar(mTitleBarView);
         ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
               VdsAgent.onClick(this, v);
               MyMarkViewFragment.this.requestFinishActivity();
            }
         });
         ViewUtil.onClick(mTitleBar.more, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
               VdsAgent.onClick(this, v);
               startAddNewFolder();
            }
         });

         // The adapter must be built after mFormatData exists; that holds because field
         // initializers run before this constructor body, right after the super call returns.
         mRecyclerView.setHasFixedSize(true);
         mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
         mDataAdapter = new DataAdapter(mRecyclerView);
         mRecyclerView.setAdapter(mDataAdapter);

         fillContentInternal();
      }

      /**
       * Each check that fails stops the flow, in this order: no network shows a toast, the session
       * filter may handle a signed-out user, and an unbound phone shows the bind-phone prompt.
       */
      private void startAddNewFolder(){
         Timber.v("startAddNewFolder");
         if(!NetworkUtil.hasActiveNetwork()){
            SimpleToastUtil.showNetworkError();
            return;
         }
         // When SessionFilter.filter returns true the action stops here without opening the
         // dialog.
         if(SessionFilter.filter(mActivity)){
            return;
         }

         if(!SessionManager.getInstance().hasBindPhone()){
            new ShowBindPhoneConfirmDialog(mActivity).getViewDialog().show();
            return;
         }

         // The dialog reports a created folder back through insertNew and asks FormatData whether
         // a typed name is already used.
         new NewMarkFolderDialog(mActivity){
            @Override
            protected void onNewFolderCreate(TrustedMarkFolderItem item) {
               Content.this.mFormatData.insertNew(item);
            }

            @Override
            protected boolean isFolderNameExists(String name) {
               return Content.this.mFormatData.isFolderNameExists(name);
            }
         }.getViewDialog().show();
      }

      /**
       * Override hook for changed view data: the proxy is forced to re-init and the content is
       * filled again; without a proxy nothing happens.
       */
      @Override
      protected void onViewDataChanged() {
         MyMarkViewProxy viewProxy = MyMarkViewFragment.this.getDefaultViewProxy();
         if(viewProxy == null){
            return;
         }
         viewProxy.forceReInit();

         fillContentInternal();
      }

      private void fillContentInternal(){
      }

      /**
       * Seeds its three groups once from FormatData in the order header, default folder, user
       * folders; later changes go through insertGroupItems and removeItem rather than re-seeding.
       */
      private class DataAdapter extends RecyclerViewGroupAdapter {

         protected final LayoutInflater mLayoutInflater;

         public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());

            setGroupItems(GROUP_HEADER, mFormatData.getHeaderData());
            setGroupItems(GROUP_DEFAULT, mFormatData.getDefaultFolderData());
            setGroupItems(GROUP_USER, mFormatData.getUserFolderData());
         }

         /**
          * Items built here carry their own holder type, so that type becomes the view type; any
          * other item falls back to the base adapter's typing.
          */
         @Override
         public int getGroupItemViewType(int position, int group, int indexInGroup) {
            Object itemObject = getGroupItem(group, indexInGroup);
            if(itemObject instanceof InternalSelfViewHolderData){
               return ((InternalSelfViewHolderData) itemObject).holderType;
            }
            return super.getGroupItemViewType(position, group, indexInGroup);
         }

         /**
          * Internal view types get local holders; createInternalViewHolder returns null for any
          * other type, and the base adapter then creates the holder.
          */
         @Override
         public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder renderViewHolder = createInternalViewHolder(viewType, MyMarkViewFragment.this, this, mLayoutInflater, parent);
            if(renderViewHolder != null){
               return renderViewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
         }
      }

      /**
       * Group ids used to address the adapter's sections; insertNew and the constructor must use
       * the same ids for the same sections.
       */
      private static final int GROUP_HEADER = 1;
      private static final int GROUP_DEFAULT = 2;
      private static final int GROUP_USER = 3;

      /**
       * Item wrapper that stores a holder type with the wrapped object, read back by
       * getGroupItemViewType and by the holders.
       */
      private class InternalSelfViewHolderData extends SelfViewHolderData{

         /**
          * Holder types are negative constants, and createInternalViewHolder switches on these
          * exact values.
          */
         public static final int HOLDER_TYPE_HEADER = -2000;
         public static final int HOLDER_TYPE_DEFAULT_FOLDER = -2001;
         public static final int HOLDER_TYPE_USER_FOLDER = -2002;

         public InternalSelfViewHolderData(int holderType, Object itemObject) {
            super(holderType, itemObject);
         }
      }

      /**
       * Splits the proxy's folder list into the first entry, shown as the default folder, and the
       * rest, shown as user folders. For a list of three folders, defaultFolder is the first and
       * otherFolder holds the other two.
       */
      private class FormatData{

         final TrustedMarkFolderItem defaultFolder;
         /**
          * Kept in step with the adapter's user group: insertNew adds at index 0 and remove drops
          * an entry after a server delete.
          */
         final List<TrustedMarkFolderItem> otherFolder = new ArrayList<>();

         /**
          * Runs when mFormatData is initialised, so mViewData must already be set and
          * markFolderItems must hold at least one item, or get(0) throws.
          */
         private FormatData(){
            defaultFolder = mViewData.markFolderItems.get(0);
            // subList is only taken when there is more than the default folder; its entries are
            // copied, so otherFolder can change without touching the proxy's list.
            if(mViewData.markFolderItems.size() > 1){
               otherFolder.addAll(mViewData.markFolderItems.subList(1, mViewData.markFolderItems.size()));
            }
         }

         /**
          * Used by the new-folder dialog to reject names; the match is exact and case-sensitive
          * against the default folder first, then each user folder.
          */
         public boolean isFolderNameExists(String name){
            // An empty or null name counts as existing, so the dialog treats it as a name that
            // cannot be used.
            if(TextUtils.isEmpty(name)){
               return true;
            }
            if(name.equals(defaultFolder.name)){
               return true;
            }else{
               for(TrustedMarkFolderItem markFolderItem : otherFolder){
                  if(name.equals(markFolderItem.name)){
                     return true;
                  }
               }
               return false;
            }
         }

         /**
          * Adds a newly created folder at the top of the user folders, both in the model and, on
          * the next animation frame, in the adapter.
          */
         public void insertNew(TrustedMarkFolderItem item){
            otherFolder.add(0, item);

            final InternalSelfViewHolderData data = new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_USER_FOLDER, item);
            // Carries the same extra-data entry as the user rows built in getUserFolderData, so an
            // inserted row looks like the others.
            data.putExtraData("item_horizontal_bottom_dividers", new int[]{2});

            // The adapter change is posted rather than made at once, so it is not applied while
            // the RecyclerView may still be laying out or animating.
            mRecyclerView.postOnAnimation(new Runnable() {
               @Override
               public void run() {
                  // The two returned numbers are passed as start and count to
                  // notifyItemRangeInserted; a null result means the adapter reported no insert
                  // and no notification is sent.
                  int[] result = mDataAdapter.insertGroupItems(GROUP_USER, 0, Arrays.asList(data));
                  if(result != null){
                     mDataAdapter.notifyItemRangeInserted(result[0], result[1]);
                  }
                  // Position 0 is the header row, which reads otherFolder.size() + 1; with two
                  // user folders it showed 3 and after this insert shows 4.
                  mDataAdapter.notifyItemChanged(0);
               }
            });
         }

         /**
          * Matching goes through equals on TrustedMarkFolderItem, so the object passed must match
          * one held in otherFolder.
          */
         public void remove(TrustedMarkFolderItem item){
            otherFolder.remove(item);
         }

         /**
          * Returns a one-item list for the default-folder group.
          */
         private List<InternalSelfViewHolderData> getDefaultFolderData(){
            InternalSelfViewHolderData data = new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_DEFAULT_FOLDER, defaultFolder);
            data.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
            return Arrays.asList(data);
         }

         /**
          * The header wraps FormatData itself rather than a snapshot, so every rebind reads the
          * current folder count.
          */
         private List<InternalSelfViewHolderData> getHeaderData(){
            return Arrays.asList(new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_HEADER, this));
         }

         /**
          * Builds one user-folder row per entry of otherFolder, in list order.
          */
         private List<InternalSelfViewHolderData> getUserFolderData(){
            List<InternalSelfViewHolderData> result = new ArrayList<>();
            InternalSelfViewHolderData data;
            for(TrustedMarkFolderItem item : otherFolder){
               data = new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_USER_FOLDER, item);
               data.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
               result.add(data);
            }
            return result;
         }
      }

      /**
       * Initialised during construction from mViewData and shared by the adapter, the new-folder
       * dialog and the delete path.
       */
      private final FormatData mFormatData = new FormatData();
      private DataAdapter mDataAdapter;

      /**
       * Maps the internal holder types to holders: default and user folders share one row holder
       * that differs only in whether swipe is enabled.
       */
      public RenderViewHolder createInternalViewHolder(int renderType,
                                                       Fragment fragment,
                                                       RecyclerViewGroupAdapter adapter,
                                                       LayoutInflater layoutInflater,
                                                       ViewGroup parent) {
         switch (renderType) {
            case InternalSelfViewHolderData.HOLDER_TYPE_DEFAULT_FOLDER:
               return new InternalHolderItem(fragment, adapter, layoutInflater, parent, false);
            case InternalSelfViewHolderData.HOLDER_TYPE_USER_FOLDER:
               return new InternalHolderItem(fragment, adapter, layoutInflater, parent, true);
            case InternalSelfViewHolderData.HOLDER_TYPE_HEADER:
               return new InternalHolderHeader(fragment, adapter, layoutInflater, parent);
         }
         // Null tells the caller that the type is not internal, and the adapter then falls back to
         // its own holder creation.
         return null;
      }

      /**
       * Header row that shows how many folders exist in total.
       */
      public class InternalHolderHeader extends RenderSelfViewHolder<FormatData> {

         private TextView mItemTitle;

         public InternalHolderHeader(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater layoutInflater, ViewGroup parent) {
            super(fragment, groupAdapter, layoutInflater, parent, R.layout.zcool_render_ext_internal_markfolderlist_title_holder);
            mItemTitle = (TextView) findViewByID(R.id.item_title);
         }

         @Override
         public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull FormatData folderItem, int position) {
            // The count is the user folders plus the one default folder; with otherFolder empty it
            // shows 1.
            mItemTitle.setText("共创建" + (folderItem.otherFolder.size() + 1) + "个收藏夹");
         }
      }

      /**
       * One folder row with four cover slots, a title, a content count, a lock flag and swipe
       * actions for edit and delete.
       */
      public class InternalHolderItem extends RenderSelfViewHolder<TrustedMarkFolderItem>{

         @BindView(R.id.swipe_layout)
         SwipeLayout mSwipeLayout;

         @BindView(R.id.item_root)
         View mItemRoot;

         @BindView(R.id.item_action_edit)
         View mItemActionEdit;
         @BindView(R.id.item_action_delete)
         View mItemActionDelete;

         @BindView(R.id.item_cover_1)
         View mItemCover1;
         @BindView(R.id.item_cover_2)
         View mItemCover2;
         @BindView(R.id.item_cover_3)
         View mItemCover3;
         @BindView(R.id.item_cover_4)
         View mItemCover4;

         @BindView(R.id.item_title)
         TextView mItemTitle;
         @BindView(R.id.item_desc)
         TextView mItemDesc;

         @BindView(R.id.item_select_flag)
         ImageView mItemSelectFlag;
         @BindView(R.id.item_security_flag)
         ImageView mItemSecurityFlag;

         /**
          * Image views found inside the four bound cover containers, filled in the constructor
          * after binding.
          */
         DraweeView mItemCover1DraweeView;
         DraweeView mItemCover2DraweeView;
         DraweeView mItemCover3DraweeView;
         DraweeView mItemCover4DraweeView;

         /**
          * Swipe is enabled only for user folders, so the edit and delete actions cannot be swiped
          * open on the default folder.
          */
         public InternalHolderItem(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater layoutInflater, ViewGroup parent, boolean isEnableSwipe) {
            super(fragment, groupAdapter, layoutInflater, parent, R.layout.zcool_render_ext_internal_markfolderlist_item_holder);
            ButterKnife.bind(this, itemView);

            mItemCover1DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover1, R.id.simple_drawee_view);
            mItemCover2DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover2, R.id.simple_drawee_view);
            mItemCover3DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover3, R.id.simple_drawee_view);
            mItemCover4DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover4, R.id.simple_drawee_view);

            mSwipeLayout.setSwipeEnabled(isEnableSwipe);
            mItemActionEdit.setOnClickListener(new View.OnClickListener() {
               @Override
               @Instrumented
               public void onClick(View v) {
                  VdsAgent.onClick(this, v);
                  onActionEditClick();
               }
            });
            mItemActionDelete.setOnClickListener(new View.OnClickListener() {
               @Override
               @Instrumented
               public void onClick(View v) {
                  VdsAgent.onClick(this, v);
                  onActionDeleteClick();
               }
            });
            mItemRoot.setOnClickListener(new View.OnClickListener() {
               @Override
               @Instrumented
               public void onClick(View v) {
                  VdsAgent.onClick(this, v);
                  onActionSelectClick();
               }
            });
            // The select flag is hidden for every row built here.
            mItemSelectFlag.setVisibility(View.GONE);
         }

         /**
          * Called on each bind; holders are reused, so every view must be set on each call,
          * including image slots that end up empty.
          */
         @Override
         public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedMarkFolderItem folderItem, int position) {
            // A reused holder may still be swiped open from its last item, so it is closed without
            // animation before being filled.
            mSwipeLayout.close(false, false);

            int coverCount = 0;
            if(folderItem.covers != null){
               coverCount = folderItem.covers.size();
            }
            // Unused slots stay null so that each cover view is reset rather than keeping an old
            // image. With two covers, slots 0 and 1 get URLs and slots 2 and 3 get null.
            final String[] coverArray = {null, null, null, null};
            if(coverCount > 0){
               coverArray[0]= folderItem.covers.get(0);
            }
            if(coverCount > 1){
               coverArray[1]= folderItem.covers.get(1);
            }
            if(coverCount > 2){
               coverArray[2]= folderItem.covers.get(2);
            }
            if(coverCount > 3){
               coverArray[3]= folderItem.covers.get(3);
            }

            DraweeViewHelper.setImageURI(mItemCover1DraweeView, coverArray[0], ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            DraweeViewHelper.setImageURI(mItemCover2DraweeView, coverArray[1], ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            DraweeViewHelper.setImageURI(mItemCover3DraweeView, coverArray[2], ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            DraweeViewHelper.setImageURI(mItemCover4DraweeView, coverArray[3], ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);

            // The title is set first and the fire span is appended after it, so the span always
            // follows the folder name.
            EmotionTextViewUtil.setWithAllFormatText(mItemTitle, folderItem.name);

            // A null span means nothing is appended for this fireSize.
            CharSequence fireSpan = FireSpanHelper.getFireSpan(folderItem.fireSize, mItemTitle);
            if(fireSpan != null){
               mItemTitle.append(fireSpan);
            }

            mItemDesc.setText(folderItem.contentCount + "个内容");

            // The lock flag is shown only when open is 0; any non-zero value hides it.
            if(folderItem.open != 0){
               mItemSecurityFlag.setVisibility(View.GONE);
            }else{
               mItemSecurityFlag.setVisibility(View.VISIBLE);
            }
         }

         /**
          * Opens the edit dialog for this row's folder after the same network, session and phone
          * checks as creating a folder.
          */
         private void onActionEditClick(){
            if(itemObject == null){
               Timber.e("item object is null");
               return;
            }
            // itemObject is the wrapper set by the adapter, and the folder is unwrapped from it.
            final TrustedMarkFolderItem data = (TrustedMarkFolderItem) ((SelfViewHolderData)itemObject).getData();
            if(data == null){
               Timber.e("data is null");
               return;
            }
            if(!NetworkUtil.hasActiveNetwork()){
               SimpleToastUtil.showNetworkError();
               return;
            }
            if(SessionFilter.filter(Content.this.mActivity)){
               return;
            }

            if(!SessionManager.getInstance().hasBindPhone()){
               new ShowBindPhoneConfirmDialog(Content.this.mActivity).getViewDialog().show();
               return;
            }

            new EditMarkFolderDialog(Content.this.mActivity, data){
               @Override
               protected void onFolderEditFinished(TrustedMarkFolderItem folderItem) {
                  // The row is rebound by its current adapter position; a negative position means
                  // the holder is no longer placed in the adapter, so no refresh is sent.
                  int position = InternalHolderItem.this.getAdapterPosition();
                  if(position >= 0){
                     InternalHolderItem.this.groupAdapter.notifyItemChanged(position);
                  }
               }
            }.getViewDialog().show();
         }

         /**
          * A folder with no content is deleted at once; otherwise a confirm dialog states how many
          * items will be removed with it.
          */
         private void onActionDeleteClick(){
            if(itemObject == null){
               Timber.e("item object is null");
               return;
            }
            final TrustedMarkFolderItem data = (TrustedMarkFolderItem) ((SelfViewHolderData)itemObject).getData();
            if(data == null){
               Timber.e("data is null");
               return;
            }
            // The session filter comes first; the network is checked later, in
            // requestServerDelete.
            if(SessionFilter.filter(Content.this.mActivity)){
               return;
            }

            // With a contentCount of 0 the delete request is sent without asking; with 5 the
            // dialog names 5 items.
            if(data.contentCount <= 0){
               requestServerDelete(data);
            }else{
               new AlertDialog.Builder(Content.this.mActivity)
                       .setTitle("删除收藏夹")
                       .setMessage("收藏夹内的" + data.contentCount + "个内容将一同删除, 该操作无法逆转")
                       .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                          @Override
                          @Instrumented
                          public void onClick(DialogInterface dialog, int which) {
                             VdsAgent.onClick(this, dialog, which);
                             requestServerDelete(data);
                          }
                       })
                       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                          @Override
                          @Instrumented
                          public void onClick(DialogInterface dialog, int which) {
                             VdsAgent.onClick(this, dialog, which);
                          }
                       })
                       .show();
            }
         }

         /**
          * Sends the delete request, showing a non-cancelable loading dialog until the response,
          * an error or disposal.
          */
         private void requestServerDelete(@NonNull final TrustedMarkFolderItem data){
            if(!NetworkUtil.hasActiveNetwork()){
               SimpleToastUtil.showNetworkError();
               return;
            }

            // Made non-cancelable so the user cannot leave the dialog while the request is still
            // running.
            final Dialog loadingDialog = new AlertDialog.Builder(Content.this.mActivity).setMessage("删除中...").setCancelable(false).show();

            // The request is added to the fragment's disposables, so onDestroyView disposes it and
            // doOnDispose dismisses the loading dialog if no result has arrived.
            MyMarkViewFragment.this.mDisposables.add(ApiManager.getInstance().getApi()
                    .removeMarkFolder(data.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(new Action() {
                       @Override
                       public void run() throws Exception {
                          loadingDialog.dismiss();
                       }
                    })
                    .subscribe(new Consumer<TrustedResponse<Object>>() {
                       @Override
                       public void accept(@io.reactivex.annotations.NonNull TrustedResponse<Object> response) throws Exception {
                          loadingDialog.dismiss();
                          // A code of 0 counts as success; any other code shows the server's code
                          // and message.
                          if(response.code == 0){
                             // The row removal is posted to the next animation frame rather than
                             // done inside the response callback.
                             Content.this.mRecyclerView.postOnAnimation(new Runnable() {
                                @Override
                                public void run() {
                                   onServerDeleteSuccess(data);
                                }
                             });
                          }else{
                             SimpleToastUtil.showServerError(response.code, response.message);
                          }
                       }
                    }, new Consumer<Throwable>() {
                       // A failed request shows the network error when there is no network now,
                       // else a generic server error.
                       @Override
                       public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                          loadingDialog.dismiss();
                          if(!NetworkUtil.hasActiveNetwork()){
                             SimpleToastUtil.showNetworkError();
                          }else{
                             SimpleToastUtil.showServerError();
                          }
                       }
                    }));
         }

         /**
          * Removes the row from the adapter, refreshes the header count and then drops the folder
          * from FormatData.
          */
         private void onServerDeleteSuccess(TrustedMarkFolderItem folderItem){
            int position = getAdapterPosition();
            if(position >= 0){
               // The two returned numbers are passed as start and count to notifyItemRangeRemoved;
               // a negative position means the row is already gone and nothing is changed.
               int[] range = groupAdapter.removeItem(position);
               if(range != null){
                  groupAdapter.notifyItemRangeRemoved(range[0], range[1]);
               }
               // The header rebinds in a later layout pass, by which time the next line has
               // already removed the folder, so the new count is shown; three folders become 2.
               Content.this.mDataAdapter.notifyItemChanged(0);
               Content.this.mFormatData.remove(folderItem); // Object.equals
            }
         }

         /**
          * Opens the folder's detail screen by its id; it does nothing when the holder has no data
          * or the fragment is detached from its activity.
          */
         private void onActionSelectClick(){
            if(itemObject == null){
               Timber.e("item object is null");
               return;
            }
            final TrustedMarkFolderItem data = (TrustedMarkFolderItem) ((SelfViewHolderData)itemObject).getData();
            if(data == null){
               Timber.e("data is null");
               return;
            }
            final Activity activity = MyMarkViewFragment.this.getActivity();
            if(activity == null){
               Timber.e("activity is null");
               return;
            }

            activity.startActivity(ProfileMarkActivity.startIntent(activity, data.id));
         }

      }

   }
}
