/*
 * Binds a suggested user row in the search-as-you-type list: it inflates the row, loads the
 * avatar, and shows the username with the current keyword drawn in a highlight color when the
 * keyword can be placed. The caller sets keyword before binding. An empty keyword, or any failure
 * to place it, gives plain text. Taps go through AssociateFriendClickListener, which receives this
 * binder and the bound item.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.search.holder.AssociateFriendClickListener;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.SpanUtils;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.bean.CoolFriendBean;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

//搜索联想，推荐酷友
public final class AssociateFriendHolder extends ItemViewBinder<CoolFriendBean, AssociateFriendHolder.ItemHolder> {

  /**
   * Caches the avatar and username views, found once per inflated row, so that rebinding does not
   * search the view tree again.
   */
  public static final class ItemHolder extends RecyclerView.ViewHolder {

    public final AppCompatTextView usernameView;
    public final ImageLoaderView avatarView;

    public ItemHolder(@NonNull View itemView) {
      super(itemView);
      this.avatarView = itemView.findViewById(R.id.iv_associate_friend);
      this.usernameView = itemView.findViewById(R.id.tv_associate_friend);
    }

  }

  /**
   * Callback given to the constructor for a tapped user, kept on the binder that is handed to each
   * row's click listener.
   */
  public final Function1<CoolFriendBean, Unit> onClickedUserAction;
  public final Context context;
  /**
   * Text typed by the user, written from outside; empty means no highlighting.
   */
  public String keyword = "";

  public AssociateFriendHolder(Context context, Function1<? super CoolFriendBean, Unit> onClickedUserAction) {
    this.context = Objects.requireNonNull(context);
    this.onClickedUserAction = (Function1<CoolFriendBean, Unit>) Objects.requireNonNull(onClickedUserAction);
  }

  @NonNull
  @Override
  public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Inflates with the stored context rather than the supplied inflater; attachToRoot is false
    // because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(context)
        .inflate(R.layout.holder_search_associate_friend, parent, false);
    return new ItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull CoolFriendBean item) {

    ImageLoaderRequest request = new ImageLoaderRequest(context);
    request.url = item.getAvatar();
    request.into(holder.avatarView);
    AppCompatTextView usernameView = holder.usernameView;
    String username = item.getUsername();

    try{
      if (!TextUtils.isEmpty(keyword)) {
        char c = ViewUtils.firstChar(keyword);
        // Only the first position of c in the username is tried. For username "xaab" and keyword
        // "ab", with c being 'a', index 1 is found, but "ab" does not start there, so the row
        // falls back to plain text even though "ab" occurs at index 2.
        int startIndex = -1;
        int length = username.length();
        for (int i = 0; i < length; i++) {
          if (username.charAt(i) == c) {
            startIndex = i;
            break;
          }
        }
        if (startIndex == -1) {
          // Throwing here just jumps to the catch, which shows the plain username; a null username
          // takes the same path through length().
          throw new NullPointerException("");
        }

        // Example: username "xabc" with keyword "ab" found at 1 gives endIndex 3, so start is "x",
        // the highlighted part is "ab" and end is "c".
        int endIndex = startIndex + keyword.length();
        if (endIndex > username.length() || !username.startsWith(keyword, startIndex)) {
          throw new NullPointerException("");
        }

        String start = username.substring(0, startIndex);
        String end = username.substring(endIndex, username.length());

        // setForegroundColor styles the segment appended just before it, so only the keyword gets
        // the color; create() writes the result into usernameView.
        SpanUtils spanUtils = SpanUtils.with(usernameView)
            .append(start)
            .append(keyword)
            .setForegroundColor(ViewUtils.getColor(R.color.color_ff5e3b));
        // Skipped when the keyword reaches the end of the name.
        if (!TextUtils.isEmpty(end)) {
          spanUtils.append(end);
        }
        spanUtils.create();
      } else {
        usernameView.setText(username);
      }
    } catch (Exception ignore) {
      usernameView.setText(username);
    }

    View itemView = holder.itemView;
    // A new listener per bind keeps the click tied to the item now shown in this recycled row.
    itemView.setOnClickListener(new AssociateFriendClickListener(itemView, 1000, this, item));
  }

}
