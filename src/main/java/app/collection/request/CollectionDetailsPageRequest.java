/*
 * Loads one page of a collection's details and reshapes it for the list. fetchResponse sends the
 * current keyword, sortType, pageSize and page. onDataLoaded converts each ImageBean of the
 * returned content list into a Card3001Bean and stores the new list on the same entity through
 * setList.
 */
package app.collection.request;

import com.milera.community.feed.bean.card.Card3001Bean;
import com.milera.community.ui.collection.bean.CollectionDetailsEntity;
import com.milera.community.ui.search.bean.ImageBean;

import app.net.api.ServiceLocator;
import common.mvvm.model.BaseModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CollectionDetailsPageRequest extends BaseModel<CollectionDetailsEntity> {
  /**
   * Starts at 1; fetchResponse reads it at call time, so it must be set before each load.
   */
  public int page = 1;
  public int pageSize = 28;
  public String keyword = "";
  public int sortType = 1;

  @Override
  public Object onDataLoaded(CollectionDetailsEntity data, Continuation<? super Unit> continuation) {
    final CollectionDetailsEntity details = (CollectionDetailsEntity) data;
    final ArrayList<Card3001Bean> list = new ArrayList<>();
    // The list is built fresh on every call, in contentList order, so it holds only this
    // response's items.
    for (ImageBean bean : details.getContentList()) {
      final String viewCountStr = bean.getViewCountStr();
      // getCover() fills two slots and getRecommend() three, once as text. Long.parseLong turns an
      // id of "1024" into 1024L, while a null or non-numeric id throws NumberFormatException and
      // abandons the whole page. A null view-count text becomes "".
      final Card3001Bean card3001Bean = new Card3001Bean(
          bean.getObjectType(),
          bean.getCover(),
          bean.getCover(),
          bean.getTitle(),
          bean.getCreatorObj().getAvatar(),
          bean.getCreatorObj().getUsername(),
          String.valueOf(bean.getRecommend()),
          bean.getRecommend(),
          bean.getRecommend(),
          bean.getViewCount(),
          viewCountStr == null ? "" : viewCountStr,
          Long.parseLong(bean.getId()),
          bean.getPageUrl(),
          1,
          "0",
          0,
          "",
          0);

      list.add(card3001Bean);
    }
    details.setList(list);
    // Returns Unit without suspending, so the hook finishes synchronously.
    return Unit.INSTANCE;
  }

  @Override
  public Object fetchResponse(Continuation continuation) {
    // pageSize holds the collection's composition type (28 or 29) and goes as type; the fifth
    // argument, the page size, is fixed at 20.
    return ServiceLocator.getSplashAdManager().fetchCollectionDetails(keyword, sortType, pageSize, page, 20, continuation);
  }
}
