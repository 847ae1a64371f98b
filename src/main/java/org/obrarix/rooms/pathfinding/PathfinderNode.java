package org.obrarix.rooms.pathfinding;

public final class PathfinderNode {
    public int x;
    public int y;
    /** Cost from the start, and that plus the estimate to the goal. */
    int cost, score;
    PathfinderNode parent;

    public PathfinderNode() {
    }

    PathfinderNode(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
