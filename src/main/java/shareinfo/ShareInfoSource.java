/*
 * Abstract source of the values a share needs: ids, title, images, creator details, honour list,
 * object type, share URL and link code. Each value comes from a subclass through its set-prefixed
 * method.
 */
package shareinfo;

import com.milera.community.ui.mine.bean.MemberHonorEntity;

import java.util.List;

public abstract class ShareInfoSource {

    public abstract String setCreateId();

    public abstract String setTitle();

    public abstract String setCoverImage();

    public abstract String setImageUrl();

    public abstract int setCreatorRecommend();

    public abstract String setCreatorName();

    public abstract String setProductId();

    public abstract String setCreatorAvatar();

    public abstract List<MemberHonorEntity> setHonorList();

    public abstract int setObjectType();

    public abstract String setShareUrl();

    public abstract String setLinkCode();
}
