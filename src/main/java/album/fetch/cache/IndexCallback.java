package album.fetch.cache;

/**
 * Single-method callback that reports a selected index to the listener.
 */
public interface IndexCallback<E> {
    /**
     *  选择索引
     * @param index 实际选择的索引
     */
    void onIndexSelected(int index);
}
