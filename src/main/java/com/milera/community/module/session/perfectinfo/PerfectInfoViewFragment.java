/*
 * Shows the profile-completion form (avatar, user name, sex, profession, city) and passes
 * submission to PerfectInfoViewProxy. onCreate reads the user id and app token from the host
 * activity's intent. showInitSuccessContentView closes any earlier inner Content and builds a new
 * one around the given view data. Content edits that ViewData in place from taps and selector
 * dialogs and redraws through fillContentInternal. Submit results arrive through showErrorMsg or
 * notifySubmitSuccess, which forward to the current Content if there is one. On success an
 * ExtOverlayFollow overlay opens, and removing it finishes the activity.
 */
package com.milera.community.module.session.perfectinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.avatareditor.AvatarEditorUtil;
import com.milera.community.module.ext.listselector.CityListSelectorDialog;
import com.milera.community.module.ext.listselector.ProfessionListSelectorDialog;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class PerfectInfoViewFragment extends BaseViewFragment<PerfectInfoViewProxy> implements PerfectInfoView {

  /**
   * The arguments bundle stays empty because the parameters come from the activity's intent.
   */
  public static PerfectInfoViewFragment newInstance() {
    Bundle args = new Bundle();
    PerfectInfoViewFragment fragment = new PerfectInfoViewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private int mUserId;
  private String mAppToken;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment is attached by the time onCreate runs, so getActivity() returns its host here.
    Intent in = getActivity().getIntent();
    // Without the extras, mUserId is -1 and mAppToken is null.
    mUserId = in.getIntExtra("extra.userId", -1);
    mAppToken = in.getStringExtra("extra.text1");
  }

  @Override
  public int getParamUserId() {
    return mUserId;
  }

  @Override
  public String getParamAppToken() {
    return mAppToken;
  }

  @Override
  protected PerfectInfoViewProxy newDefaultViewProxy() {
    return new PerfectInfoViewProxy(this);
  }

  @Override
  protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentView, @NonNull DynamicViewData data) {
    // The previous Content is closed before it is replaced, so repeated calls never keep two
    // helpers alive at once.
    IOUtil.closeQuietly(mContent);
    mContent = new Content(activity, inflater, contentView, (PerfectInfoViewProxy.ViewData) data);
  }

  private Content mContent;

  /**
   * Owns the inflated form and its view data. Every click handler first checks that the fragment
   * still has an activity and a proxy, and does nothing if either is missing. Selections are
   * written straight into mViewData. Typed text reaches mViewData.username only at submit.
   */
  class Content extends BackPressedCompareViewDataContentViewHelper<PerfectInfoViewProxy.ViewData> {

    @BindView(R.id.overlay_view_pan)
    ViewGroup mOverlayViewPan;

    @BindView(R.id.item_avatar)
    View mItemAvatar;

    @BindView(R.id.input_username)
    EditText mInputUsername;

    @BindView(R.id.input_username_clear)
    View mInputUsernameClear;

    @BindView(R.id.item_sex_male)
    View mItemSexMale;

    @BindView(R.id.item_sex_female)
    View mItemSexFemale;

    @BindView(R.id.item_profession)
    ViewGroup mItemProfession;

    @BindView(R.id.item_profession_text)
    TextView mItemProfessionText;

    @BindView(R.id.item_city)
    ViewGroup mItemCity;

    @BindView(R.id.item_city_text)
    TextView mItemCityText;

    @BindView(R.id.input_error_msg)
    TextView mInputErrorMsg;

    @BindView(R.id.input_submit)
    View mInputSubmit;

    public Content(Activity activity, LayoutInflater inflater, ViewGroup contentView, @NonNull PerfectInfoViewProxy.ViewData data) {
      super(activity, inflater, contentView, R.layout.zcool_module_session_perfectinfo_view, data);
      // Binding must come first because the @BindView fields stay null until this call fills them
      // from mRootView.
      ButterKnife.bind(this, mRootView);

      InputHelper.bindInputClearEvent(mInputUsername,mInputUsernameClear);

      ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onAvatarClick();
        }
      });

      ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onSubmitClick();
        }
      });

      // Sex codes are 1 for male and 2 for female, the same values updateSex stores.
      ViewUtil.onClick(mItemSexMale, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          updateSex(1);
        }
      });
      ViewUtil.onClick(mItemSexFemale, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          updateSex(2);
        }
      });

      ViewUtil.onClick(mItemProfession, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onProfessionClick();
        }
      });

      ViewUtil.onClick(mItemCity, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onCityClick();
        }
      });

      // The views are filled from the initial data only after all listeners are in place.
      fillContentInternal();
    }

    /**
     * Runs after a successful submit. It shows the follow overlay inside mOverlayViewPan. When the
     * overlay removes itself, the fragment asks for the activity to finish; this is the exit path,
     * because onBackPressed swallows the back key.
     */
    private void toNext() {
      FragmentActivity activity = getActivity();
      if (activity == null) {
        return;
      }
      PerfectInfoViewProxy proxy = getDefaultViewProxy();
      if (proxy == null) {
        return;
      }

      ExtOverlayFollow dialog = new ExtOverlayFollow(activity, mOverlayViewPan, PerfectInfoViewFragment.this) {
        @Override
        protected void removeFromParent() {
          super.removeFromParent();
          PerfectInfoViewFragment.this.requestFinishActivity();
        }
      };
      dialog.getViewDialog().show();
    }


    public void showErrorMsg(String errorMsg) {
      TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, errorMsg);
    }

    @Override
    protected void onViewDataChanged() {
      fillContentInternal();
    }

    /**
     * The avatar's imageUrl is used first, and imagePath when the url is empty; with no avatar,
     * null is passed. Each redraw also stores the app token as the temporary session token. The
     * username field is never refilled, so typed text survives redraws triggered by other
     * selections.
     */
    private void fillContentInternal() {
      String imageUrl = null;
      if (mViewData.avatar != null) {
        imageUrl = mViewData.avatar.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
          imageUrl = mViewData.avatar.imagePath;
        }
      }
      SessionManager.getInstance().setTmpSessionToken(mAppToken);
      DraweeViewHelper.setImageURI(mItemAvatar, imageUrl, false);
      updateSex(mViewData.sex);
      mItemProfessionText.setText(mViewData.professionName);
      mItemCityText.setText(mViewData.cityName);
    }


    /**
     * Any value other than 1 is stored as 2, so exactly one sex item is always selected; for
     * example, sex 0 becomes sex 2 with sexName set to the female label. Because
     * fillContentInternal calls this, the keyboard is hidden on every redraw as well as on taps.
     */
    private void updateSex(int sex) {
      SystemUtil.hideSoftKeyboard(mInputUsername);
      if (sex == 1) {
        mViewData.sex = 1;
        mViewData.sexName = "男";
      } else {
        mViewData.sex = 2;
        mViewData.sexName = "女";
      }
      if (mViewData.sex == 1) {
        mItemSexMale.setSelected(true);
        mItemSexFemale.setSelected(false);
      } else {
        mItemSexMale.setSelected(false);
        mItemSexFemale.setSelected(true);
      }

    }

    private void onAvatarClick() {
      FragmentActivity activity = getActivity();
      if (activity == null) {
        return;
      }
      PerfectInfoViewProxy proxy = getDefaultViewProxy();
      if (proxy == null) {
        return;
      }

      SystemUtil.hideSoftKeyboard(mInputUsername);
      // The editor gets the user id and app token. A result with an avatar replaces
      // mViewData.avatar and triggers a redraw. A null result or null avatar leaves the old
      // picture.
      AvatarEditorUtil.start(activity, new AvatarEditorUtil.OnAvatarUpdateListener() {
        @Override
        public void onAvatarUpdate(AvatarEditorUtil.AvatarResult result) {
          // The proxy is checked again when the callback fires, because it can be gone by then
          // even if it existed at click time.
          PerfectInfoViewProxy proxy = getDefaultViewProxy();
          if (proxy == null) {
            return;
          }
          if (result == null || result.avatar == null) {
            return;
          }

          mViewData.avatar = result.avatar;

          fillContentInternal();
        }
      }, mUserId, mAppToken, true);
    }

    private void onCityClick() {
      FragmentActivity activity = getActivity();
      if (activity == null) {
        return;
      }
      PerfectInfoViewProxy proxy = getDefaultViewProxy();
      if (proxy == null) {
        return;
      }

      SystemUtil.hideSoftKeyboard(mInputUsername);
      // The listener returns true after storing the city id and name and redrawing, and returns
      // false without changing anything when the proxy is gone.
      CityListSelectorDialog dialog = new CityListSelectorDialog(activity, mOverlayViewPan, null);
      dialog.setOnItemSelectedListener(new CityListSelectorDialog.OnItemSelectedListener() {
        @Override
        public boolean onItemSelected(@Nullable TrustedCityCategory[] cityPath, @NonNull TrustedCityCategory selected) {
          PerfectInfoViewProxy proxy = getDefaultViewProxy();
          if (proxy == null) {
            return false;
          }
          mViewData.cityId = selected.id;
          mViewData.cityName = selected.name;
          fillContentInternal();
          return true;
        }
      });
      dialog.getViewDialog().show();
    }


    private void onProfessionClick() {
      FragmentActivity activity = getActivity();
      if (activity == null) {
        return;
      }
      PerfectInfoViewProxy proxy = getDefaultViewProxy();
      if (proxy == null) {
        return;
      }

      SystemUtil.hideSoftKeyboard(mInputUsername);
      // The override calls super first so the dialog's own selection handling still runs, then
      // stores the profession id and name and redraws.
      ProfessionListSelectorDialog dialog = new ProfessionListSelectorDialog(activity, mOverlayViewPan) {
        @Override
        protected void onItemSelected(@NonNull TrustedProfessionCategory selected) {
          super.onItemSelected(selected);
          PerfectInfoViewProxy proxy = getDefaultViewProxy();
          if (proxy == null) {
            return;
          }
          mViewData.professionId = selected.id;
          mViewData.professionName = selected.name;
          fillContentInternal();
        }
      };
      dialog.getViewDialog().show();
    }

    private void onSubmitClick() {
      if (getActivity() == null) {
        return;
      }
      PerfectInfoViewProxy proxy = getDefaultViewProxy();
      if (proxy == null) {
        return;
      }
      SystemUtil.hideSoftKeyboard(mInputUsername);
      // The name is trimmed, so "  ann " becomes "ann". Checking it and sending the request are
      // left to proxy.requestSubmit.
      mViewData.username = mInputUsername.getText().toString().trim();
      proxy.requestSubmit();
    }

    @Override
    public boolean onBackPressed() {
      // 禁止返回键
      return true;
    }
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Content is closed and cleared together with the view, so any later showErrorMsg or
    // notifySubmitSuccess finds null and does nothing.
    IOUtil.closeQuietly(mContent);
    mContent = null;
  }

  @Override
  public void onUpdateContentViewIfChanged() {
    // When a session exists this only logs; the form is not rebuilt here.
    if (SessionManager.getInstance().hasSession()) {
      Timber.v("found session onUpdateContentViewIfChanged");
    }
  }

  @Override
  public void showErrorMsg(String errorMsg) {
    // The field is copied to a local so the null check and the call use the same reference.
    Content content = mContent;
    if (content != null) {
      content.showErrorMsg(errorMsg);
    }
  }

  @Override
  public void notifySubmitSuccess() {
    Content content = mContent;
    if (content != null) {
      content.toNext();
    }
  }


}
