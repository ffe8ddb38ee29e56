// Stand-in for PhotoDraweeView's scale listener (me.relex:photodraweeview, not served).
package me.relex.photodraweeview;

public interface OnScaleChangeListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
