package com.milera.community.ui.fastrender.work;

import android.view.ViewGroup;

import com.milera.base.lang.Objects;
import com.milera.community.api.entity.FeedComment;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderDetailCommentsItem;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailFastRenderFactory{
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_AVATAR_AREA = 0;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_TITLE = 1;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_TIME_AREA = 2;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_COPYRIGHT_AREA = 3;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_LIKE_AREA = 4;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_COMMENTS_TITLE_AREA = 5;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_COMMENTS_MORE = 7;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_CONTENT_TEXT = 8;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_CONTENT_VIDEO = 9;
    public static final int FAST_RENDER_TYPE_WORK_DETAIL_CONTENT_IMAGE = 10;

    public static List<FastRender> render(WorkDetail in){
        final List<FastRender> result = new ArrayList<>();
        FastRender fi;

        fi = FastRenderWorkDetailAvatarArea.from(in);
        if(fi != null){
            result.add(fi);
        }

        fi = FastRenderWorkDetailTitle.from(in);
        if(fi != null){
            result.add(fi);
        }

        fi = FastRenderWorkDetailTimeArea.from(in);
        if(fi != null){
            result.add(fi);
        }

        // Computed first so the earlier blocks know whether something follows them: text is last
        // only when there is no video and no image, and video is last only when there is no image.
        final boolean hasVideo = in != null && !Objects.isEmpty(in.video);
        final boolean hasImage = in != null && !Objects.isEmpty(in.imageList);

        if(in != null && !Objects.isEmpty(in.content)){
            final boolean last = !hasVideo && !hasImage;
            fi = FastRenderWorkDetailContentItemText.from(in.content, true, last);
            if(fi != null){
                result.add(fi);
            }
        }

        if(in != null && !Objects.isEmpty(in.video)){
            final boolean last = !hasImage;
            fi = FastRenderWorkDetailContentItemVideo.from(in.video, true, last);
            if(fi != null){
                result.add(fi);
            }
        }

        if(in != null && !Objects.isEmpty(in.imageList)){
            List<WorkDetail.Image> images = in.imageList;
            int count = images.size();
            // index advances before the null check, so first and last follow positions in the
            // original list; with 3 images the entry at index 2 gets last, and if that entry is
            // null, no emitted image is marked last.
            int index = -1;
            for(WorkDetail.Image item : images){
                index++;
                if(item == null){
                    continue;
                }

                //noinspection UnnecessaryLocalVariable
                boolean first = index == 0;
                //noinspection UnnecessaryLocalVariable
                boolean last = index == count - 1;
                fi = FastRenderWorkDetailContentItemImage.from(item, first, last, in.bigImageArray, in.allowRightClick);
                if(fi != null){
                    result.add(fi);
                }
            }
        }

        fi = FastRenderWorkDetailCopyrightArea.from(in);
        if(fi != null){
            result.add(fi);
        }

        fi = FastRenderWorkDetailLikeArea.from(in);
        if(fi != null){
            result.add(fi);
        }

        fi = FastRenderWorkDetailCommentsTitleArea.from(in);
        if(fi != null){
            result.add(fi);
        }

        if(in != null){
            in._commentTitleAreaIndex = result.size() - 1;
        }

        if(in != null && !Objects.isEmpty(in.comments)){
            // Each comment becomes its own row, placed between the title row and the more row.
            for(FeedComment item : in.comments){
                fi = FastRenderDetailCommentsItem.from(item);
                if(fi != null){
                    result.add(fi);
                }
            }
        }

        fi = FastRenderWorkDetailCommentsMore.from(in);
        if(fi != null){
            result.add(fi);
        }

        return result;
    }

    public static FastRenderViewHolder getFastRenderViewHolder(ViewGroup parent, int type){
        // Each case builds the holder for one row type; type 100 is the shared comment row, and
        // any value without a case throws.
        switch(type){
            case FAST_RENDER_TYPE_WORK_DETAIL_AVATAR_AREA:
                return new FastRenderWorkDetailAvatarArea.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_TITLE:
                return new FastRenderWorkDetailTitle.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_TIME_AREA:
                return new FastRenderWorkDetailTimeArea.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_CONTENT_TEXT:
                return new FastRenderWorkDetailContentItemText.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_CONTENT_VIDEO:
                return new FastRenderWorkDetailContentItemVideo.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_CONTENT_IMAGE:
                return new FastRenderWorkDetailContentItemImage.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_COPYRIGHT_AREA:
                return new FastRenderWorkDetailCopyrightArea.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_LIKE_AREA:
                return new FastRenderWorkDetailLikeArea.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_COMMENTS_TITLE_AREA:
                return new FastRenderWorkDetailCommentsTitleArea.ViewHolder(parent);
            // shared detail comment item type
            case 100:
                return new FastRenderDetailCommentsItem.ViewHolder(parent);
            case FAST_RENDER_TYPE_WORK_DETAIL_COMMENTS_MORE:
                return new FastRenderWorkDetailCommentsMore.ViewHolder(parent);
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }
}
