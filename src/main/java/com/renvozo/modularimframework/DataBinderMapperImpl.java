/*
 * Implements the data binding mapper for a module that has no binding layouts of its own. The tag
 * and layout tables are empty, and the BR table holds only key 0. As a result, getDataBinder
 * returns null for any layout and getLayoutId returns 0 for any tag. collectDependencies hands the
 * framework the base adapters mapper, so ids shared with that library resolve there instead.
 */
package com.renvozo.modularimframework;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * This table is empty, so get(layoutId) yields the default 0 for every id and the tag checks
   * below never throw.
   */
  public static final SparseIntArray tagRequiredLayouts;

  static {
    final SparseIntArray sparseIntArray = new SparseIntArray(0);
    tagRequiredLayouts = sparseIntArray;
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(final DataBindingComponent component, final View view,
      final int layoutId) {
    if(tagRequiredLayouts.get(layoutId) > 0 && view.getTag() == null)
      throw new RuntimeException("view must have a tag");
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int layoutId) {
    // A null or empty array returns null before view[0] is read. The exception is reached only
    // when the layout needs a tag and the first root view has none.
    if(view == null || view.length == 0 || tagRequiredLayouts.get(layoutId) <= 0 || view[0].getTag() != null)
      return null;
    throw new RuntimeException("view must have a tag");
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only key 0 is mapped, so any other id gives null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, as does any tag missing from the empty map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys;

    static {
      final SparseArray<String> sparseArray = new SparseArray<String>(1);
      sparseArray.put(0, "_all");
      sKeys = sparseArray;
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys;

    static {
      final HashMap<String, Integer> tmpMap = new HashMap<String, Integer>(0);
      sKeys = tmpMap;
    }
  }

}
