// Stands in for the wandersnail tree-adapter Node: one entry of a tree kept as a flat list, linked to
// its parent by id; level 0 is a root.
package cn.wandersnail.adapter.tree;

public class Node<T extends Node<T>> {
    private final int id;
    private final int parentId;
    private final int level;

    public Node(int id, int parentId, int level) {
        this.id = id;
        this.parentId = parentId;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getLevel() {
        return level;
    }
}
