/*
 * A callback interface that receives a node on enter, insert, delete and exit, annotated for
 * worker threads.
 */
package c.v.g.d.t.callback;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface NodeVisitor<Node> {
    public void onEnter(Node node);

    public void onInsert(Node value);

    public void onDelete(Node node);

    public void onExit(Node node);
}
