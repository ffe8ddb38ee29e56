/*
 * Receives a changed item range: start position, item count and a payload.
 */
package app.adapter;

public interface AdapterRangeListener {
    void onItemRangeChanged(int position, int count, Object payload);
}
