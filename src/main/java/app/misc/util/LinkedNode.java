/*
 * Singly linked list node whose append walks to the tail and then returns the head.
 */
package app.misc.util;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import androidx.annotation.RestrictTo;

@RestrictTo(LIBRARY_GROUP)
public final class LinkedNode<Node> {

    public final Node value;
    public LinkedNode<Node> next;

    public LinkedNode(Node value) {
        this.value = value;
    }

    public LinkedNode<Node> append(Node value) {
        // Recurses down to the tail, so each append costs one call per existing node. Returning
        // this lets a.append(b).append(c) build a→b→c.
        if (next != null) {
            next.append(value);
        } else {
            next = new LinkedNode<>(value);
        }
        return this;
    }
}
