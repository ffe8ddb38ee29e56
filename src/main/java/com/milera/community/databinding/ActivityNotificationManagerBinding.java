package com.milera.community.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Keeps the root scroll view, ten toggle buttons, the content layout and the title. The fields are
 * declared in a different order from their ordinal names.
 */
public final class ActivityNotificationManagerBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ToggleButton first;

  @NonNull
  public final ToggleButton tenth;

  @NonNull
  public final ToggleButton fourth;

  @NonNull
  public final ToggleButton fifth;

  @NonNull
  public final ToggleButton sixth;

  @NonNull
  public final ToggleButton seventh;

  @NonNull
  public final ToggleButton eighth;

  @NonNull
  public final ToggleButton second;

  @NonNull
  public final ToggleButton ninth;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ToggleButton third;

  /**
   * The constructor takes 37 views but stores only 13. The layouts, the desc views and scrollView
   * are dropped. Arguments are positional, and many share a type. Swapping two ToggleButtons or
   * two TextViews still compiles but wires the wrong view.
   */
  public ActivityNotificationManagerBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView desc1, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout firstLayout, @NonNull ToggleButton firstBtn,
      @NonNull TextView firstDesc, @NonNull LinearLayout tenthLayout,
      @NonNull ToggleButton tenthBtn, @NonNull TextView tenthDesc,
      @NonNull LinearLayout fourthLayout, @NonNull ToggleButton fourthBtn,
      @NonNull TextView fourthDesc, @NonNull LinearLayout fifthLayout,
      @NonNull ToggleButton fifthBtn, @NonNull TextView fifthDesc,
      @NonNull LinearLayout sixthLayout, @NonNull ToggleButton sixthBtn,
      @NonNull TextView sixthDesc, @NonNull LinearLayout seventhLayout,
      @NonNull ToggleButton seventhBtn, @NonNull TextView seventhDesc,
      @NonNull LinearLayout eighthLayout, @NonNull ToggleButton eighthBtn,
      @NonNull TextView eighthDesc, @NonNull LinearLayout secondLayout,
      @NonNull ToggleButton secondBtn, @NonNull TextView secondDesc,
      @NonNull LinearLayout ninthLayout, @NonNull ToggleButton ninthBtn,
      @NonNull TextView ninthDesc, @NonNull LinearLayout contentLayout,
      @NonNull TextView title, @NonNull TextView desc11, @NonNull LinearLayout thirdLayout,
      @NonNull ToggleButton thirdBtn, @NonNull TextView desc12, @NonNull TextView desc13) {
    this.rootView = rootView;
    // Each ordinal field takes the matching *Btn argument, not the layout or desc view of the same
    // row.
    this.first = firstBtn;
    this.tenth = tenthBtn;
    this.fourth = fourthBtn;
    this.fifth = fifthBtn;
    this.sixth = sixthBtn;
    this.seventh = seventhBtn;
    this.eighth = eighthBtn;
    this.second = secondBtn;
    this.ninth = ninthBtn;
    this.contentLayout = contentLayout;
    this.title = title;
    this.third = thirdBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
