/*
 * Binds a portfolio folder row in search results: up to three cover images, the folder type and
 * title text, the creator's avatar and name, and a count text. Covers are chosen by list size so
 * that each of the three slots always gets a request, which overwrites images left by a previously
 * bound folder. Unlike the other search binders here, it inflates with the inflater it is given.
 * Taps go through FolderItemClickListener with this binder and the folder.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.search.holder.FolderItemClickListener;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.Folder;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

//搜索结果，作品集
public final class FolderItemHolder extends ItemViewBinder<Folder, FolderItemHolder.ItemHolder> {


  /**
   * Holds the three cover slots plus the text and avatar views, looked up once per inflated row.
   */
  public static final class ItemHolder extends RecyclerView.ViewHolder {

    public final ImageLoaderView coverView;
    public final ImageLoaderView cover1View;
    public final ImageLoaderView cover2View;
    public final AppCompatTextView titleView;
    public final AppCompatTextView folderNameView;
    public final ImageLoaderView avatarView;
    public final AppCompatTextView usernameView;
    public final AppCompatTextView praiseCountView;

    public ItemHolder(@NonNull View itemView) {
      super(itemView);
      this.coverView = itemView.findViewById(R.id.iv_search_result_folder_cover);
      this.cover1View = itemView.findViewById(R.id.iv_search_result_folder_cover_1);
      this.cover2View = itemView.findViewById(R.id.iv_search_result_folder_cover_2);
      this.titleView = itemView.findViewById(R.id.tv_search_result_folder_title);
      this.folderNameView = itemView.findViewById(R.id.tv_search_result_folder_folder_name);
      this.avatarView = itemView.findViewById(R.id.iv_search_result_folder_avatar);
      this.usernameView = itemView.findViewById(R.id.tv_search_result_folder_username);
      this.praiseCountView = itemView.findViewById(R.id.tv_search_result_folder_praise_count);
    }

  }

  public final Context context;
  /**
   * Callback for a tapped folder, kept on the binder that each row's click listener receives.
   */
  public final Function1<Folder, Unit> onClickedFolderItemAction;

  public FolderItemHolder(@NonNull Context context,
      Function1<? super Folder, Unit> onClickedFolderItemAction) {
    this.context = Objects.requireNonNull(context);
    this.onClickedFolderItemAction = (Function1<Folder, Unit>) Objects.requireNonNull(onClickedFolderItemAction);
  }

  @NonNull
  @Override
  public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = inflater.inflate(R.layout.holder_search_result_folder, parent, false);
    return new ItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull Folder item) {

    List<String> covers = item.getCovers();
    // An empty list resets all three cover slots to the placeholder.
    if (!covers.isEmpty()) {
      // With one or two covers, all three slots show the first one; two covers leave the second
      // unused rather than showing it once.
      if (covers.size() < 3) {
        ImageLoaderRequest request = new ImageLoaderRequest(context);
        request.url = covers.get(0);
        // The placeholder shows while the image loads.
        request.placeholderRes = R.drawable.shape_ic_placeholder;
        request.into(holder.coverView);
        request = new ImageLoaderRequest(context);
        request.url = covers.get(0);
        request.placeholderRes = R.drawable.shape_ic_placeholder;
        request.into(holder.cover1View);
        request = new ImageLoaderRequest(context);
        request.url = covers.get(0);
        request.placeholderRes = R.drawable.shape_ic_placeholder;
        request.into(holder.cover2View);
      } else {
        // Three or more covers fill the slots in order with the first three; any beyond index 2
        // are not shown.
        ImageLoaderRequest request = new ImageLoaderRequest(context);
        request.url = covers.get(0);
        request.placeholderRes = R.drawable.shape_ic_placeholder;
        request.into(holder.coverView);
        request = new ImageLoaderRequest(context);
        request.url = covers.get(1);
        request.placeholderRes = R.drawable.shape_ic_placeholder;
        request.into(holder.cover1View);
        request = new ImageLoaderRequest(context);
        request.url = covers.get(2);
        request.placeholderRes = R.drawable.shape_ic_placeholder;
        request.into(holder.cover2View);
      }
    } else {
      for (ImageLoaderView slot : new ImageLoaderView[] {holder.coverView, holder.cover1View,
          holder.cover2View}) {
        ImageLoaderRequest request = new ImageLoaderRequest(context);
        // A null URL leaves only the placeholder visible in each slot.
        request.url = null;
        request.placeholderRes = R.drawable.shape_ic_placeholder;
        request.into(slot);
      }
    }
    ImageLoaderRequest request = new ImageLoaderRequest(context);
    // The creator's avatar uses its 2x URL and has no placeholder set.
    request.url = item.getCreatorObj().getAvatar2x();
    request.into(holder.avatarView);
    // folderNameView receives the object type text, not the title.
    holder.folderNameView.setText(item.getObjectTypeStr());
    holder.titleView.setText(item.getTitle());
    holder.usernameView.setText(item.getCreatorObj().getUsername());
    // praiseCountView shows the focus count string.
    holder.praiseCountView.setText(item.getFocusCountStr());

    View itemView = holder.itemView;
    // Rebuilt on each bind so that taps report the folder now displayed.
    itemView.setOnClickListener(new FolderItemClickListener(itemView, 1000, this, item));
  }

}
