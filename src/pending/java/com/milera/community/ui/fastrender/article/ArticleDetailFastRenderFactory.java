package com.milera.community.ui.fastrender.article;

import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.milera.base.lang.Objects;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.api.entity.FeedComment;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderDetailCommentsItem;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * View type ids for the article rows; getFastRenderViewHolder switches on them, while comment rows
 * use FastRenderDetailCommentsItem's own id instead.
 */
public class ArticleDetailFastRenderFactory {

    /**
     * 文章详情的头像区域
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_AVATAR_AREA = 0;

    /**
     * 文章详情的标题区域
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_TITLE = 1;

    /**
     * 文章详情的时间区域
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_TIME_AREA = 2;

    /**
     * 文章详情的文本内容
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_CONTENT_TEXT = 3;

    /**
     * 文章详情的图片内容
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_CONTENT_IMAGE = 4;

    /**
     * 文章详情的视频内容
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_CONTENT_VIDEO = 5;

    /**
     * 文章详情的版权区域
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_COPYRIGHT_AREA = 6;

    /**
     * 文章详情的点赞区域
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_LIKE_AREA = 7;

    /**
     * 文章详情的评论的标题区域
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_COMMENTS_TITLE_AREA = 8;

    /**
     * 文章详情的评论的查看更多
     */
    public static final int FAST_RENDER_TYPE_ARTICLE_DETAIL_COMMENTS_MORE = 10;

    /**
     * Null data is still passed to each section's from, but it skips the content and comment loops
     * and the index bookkeeping.
     */
    public static List<FastRender> render(ArticleDetail data) {
        List<FastRender> out = new ArrayList<>();

        // 文章详情的头像区域
        FastRender avatarArea = FastRenderArticleDetailAvatarArea.from(data);
        if (avatarArea != null) {
            out.add(avatarArea);
        }
        // 文章详情的标题区域
        FastRender title = FastRenderArticleDetailTitle.from(data);
        if (title != null) {
            out.add(title);
        }
        // 文章详情的时间区域
        FastRender timeArea = FastRenderArticleDetailTimeArea.from(data);
        if (timeArea != null) {
            out.add(timeArea);
        }
        // 文章详情的文本内容
        if (data != null) {
            List<List<ArticleDetail.ContentItem>> groups = data.memo;
            if (!Objects.isEmpty(groups)) {
                int size = groups.size();
                // index counts every group, including null ones that add no row, so first and last
                // refer to positions in memo: if memo[0] is null, memo[1] is not treated as first.
                int index = -1;
                for (List<ArticleDetail.ContentItem> group : groups) {
                    index++;
                    if (group != null) {
                        final boolean isFirstItem = index == 0;
                        final boolean isLastItem = index == size - 1;

                        final int groupSize = group.size();
                        // An empty group still asks for a text row with null content, leaving it
                        // to the text row's from to decide whether to create one.
                        if (groupSize == 0) {
                            {
                                CharSequence renderContent = null;
                                FastRenderArticleDetailContentItemText fastRender = FastRenderArticleDetailContentItemText.from(renderContent, isFirstItem, isLastItem);
                                if (fastRender != null) {
                                    out.add(fastRender);
                                }
                            }
                        } else {
                            // Only a single-item group can become an image (type 2) or video (type
                            // 3) row; any other lone item falls through to the text path below.
                            if (groupSize == 1) {
                                ArticleDetail.ContentItem first = group.get(0);
                                // A null lone item drops the whole group with no row.
                                if (first == null) {
                                    // 数据错误
                                    continue;
                                }
                                if (first.type == 2) {
                                    // Image rows also receive the article's big image array and
                                    // right-click flag.
                                    FastRenderArticleDetailContentItemImage fastRender = FastRenderArticleDetailContentItemImage.from(first, isFirstItem, isLastItem, data.bigImageArray,data.allowRightClick);
                                    if (fastRender != null) {
                                        out.add(fastRender);
                                    }
                                    continue;
                                }
                                if (first.type == 3) {
                                    FastRenderArticleDetailContentItemVideo fastRender = FastRenderArticleDetailContentItemVideo.from(first, isFirstItem, isLastItem);
                                    if (fastRender != null) {
                                        out.add(fastRender);
                                    }
                                    continue;
                                }
                            }

                            // Text groups are rebuilt as a small HTML string. Each item's HTML is
                            // decoded to plain text and re-escaped, so only the strong tags added
                            // here act as markup. For example, items type 0 "a&amp;b" and type 1
                            // "c" give "a&amp;b<strong>c</strong>", which renders as a&bc with c
                            // bold.
                            StringBuilder builder = new StringBuilder();
                            for (ArticleDetail.ContentItem item : group) {
                                // Null items add nothing and do not stop the group.
                                if (item == null) {
                                    // 数据错误
                                } else {
                                    if (item.type == 0) {
                                        if (!Objects.isEmpty(item.content)) {
                                            try {
                                                builder.append(TextUtils.htmlEncode(Html.fromHtml(item.content).toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                builder.append(item.content);
                                            }
                                        }
                                    } else if (item.type == 1) {
                                        if (!Objects.isEmpty(item.content)) {
                                            try {
                                                builder.append("<strong>").append(TextUtils.htmlEncode(Html.fromHtml(item.content).toString())).append("</strong>");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                builder.append(item.content);
                                            }
                                        }
                                    } else {
                                        // Any item that is neither plain nor bold text, such as an
                                        // image inside a multi-item group, throws out of render,
                                        // which does not catch it, so the whole list fails.
                                        throw new IllegalArgumentException("在文本段落里发现了一个非文本类型的数据 type:" + item.type + ", index:" + item.index + ", content:" + item.content);
                                    }
                                }
                            }
                            {
                                String textContent = builder.toString();
                                CharSequence renderContent;
                                try {
                                    // A group whose items all have empty content renders with null
                                    // content; if parsing fails, the escaped builder string is
                                    // shown as is.
                                    if (Objects.isEmpty(textContent)) {
                                        renderContent = null;
                                    } else {
                                        renderContent = Html.fromHtml(textContent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    renderContent = textContent;
                                }
                                FastRenderArticleDetailContentItemText fastRender = FastRenderArticleDetailContentItemText.from(renderContent, isFirstItem, isLastItem);
                                if (fastRender != null) {
                                    out.add(fastRender);
                                }
                            }
                        }
                    }

                }
            }
        }
        // 文章详情的版权区域
        FastRender copyrightArea = FastRenderArticleDetailCopyrightArea.from(data);
        if (copyrightArea != null) {
            out.add(copyrightArea);
        }
        // 文章详情的点赞区域
        FastRender likeArea = FastRenderArticleDetailLikeArea.from(data);
        if (likeArea != null) {
            out.add(likeArea);
        }

        // 文章详情的评论的标题区域
        FastRender commentsTitleArea = FastRenderArticleDetailCommentsTitleArea.from(data);
        if (commentsTitleArea != null) {
            out.add(commentsTitleArea);
        }
        //记录评论区域所在行
        if (data != null) {
            // Holds the index of the last row added so far. That is the comments title row when
            // one was added, otherwise the row before it, and -1 if the list is still empty;
            // comment rows start right after it.
            data._commentTitleAreaIndex = out.size() - 1;
        }

        // 文章详情的评论
        if (data != null) {
            List<FeedComment> feedComments = data.comments;
            if (!Objects.isEmpty(feedComments)) {
                for (FeedComment feedComment : feedComments) {
                    // Null comments yield null rows and are skipped.
                    FastRender fastRenderDetailCommentsItem = FastRenderDetailCommentsItem.from(feedComment);
                    if (fastRenderDetailCommentsItem != null) {
                        out.add(fastRenderDetailCommentsItem);
                    }
                }
            }
        }

        //查看更多
        FastRender commentsMoreArea = FastRenderArticleDetailCommentsMore.from(data);
        if (commentsMoreArea != null) {
            out.add(commentsMoreArea);
        }

        return out;
    }

    /**
     * Creates the holder for a view type produced by render; an unknown type throws instead of
     * returning null, so the result is never null.
     */
    public static FastRenderViewHolder getFastRenderViewHolder(ViewGroup parent, int viewType) {

        FastRenderViewHolder out = null;

        switch (viewType) {
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_AVATAR_AREA:
                out = new FastRenderArticleDetailAvatarArea.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_TITLE:
                out = new FastRenderArticleDetailTitle.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_TIME_AREA:
                out = new FastRenderArticleDetailTimeArea.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_CONTENT_TEXT:
                out = new FastRenderArticleDetailContentItemText.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_CONTENT_IMAGE:
                out = new FastRenderArticleDetailContentItemImage.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_CONTENT_VIDEO:
                out = new FastRenderArticleDetailContentItemVideo.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_COPYRIGHT_AREA:
                out = new FastRenderArticleDetailCopyrightArea.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_LIKE_AREA:
                out = new FastRenderArticleDetailLikeArea.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_COMMENTS_TITLE_AREA:
                out = new FastRenderArticleDetailCommentsTitleArea.ViewHolder(parent);
                break;
            case FAST_RENDER_TYPE_ARTICLE_DETAIL_COMMENTS_MORE:
                out = new FastRenderArticleDetailCommentsMore.ViewHolder(parent);
                break;
            // Comment rows use the id defined on their own holder, which must not equal any
            // constant above.
            case FastRenderDetailCommentsItem.ViewHolder.TYPE:
                out = new FastRenderDetailCommentsItem.ViewHolder(parent);
                break;
            default:
                throw new IllegalArgumentException("unknown type " + viewType);
        }

        return out;
    }
}
