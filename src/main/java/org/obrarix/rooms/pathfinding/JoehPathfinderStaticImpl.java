package org.obrarix.rooms.pathfinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * A* over a room's grids in eight directions. A tile can be entered when its state is 0, no
 * avatar stands on it, and its height differs from the current tile by no more than the climb or
 * drop limit. A diagonal step needs both tiles beside it to be enterable too.
 */
public final class JoehPathfinderStaticImpl {
    private static final int[][] DIRECTIONS = {
        {0, -1}, {1, 0}, {0, 1}, {-1, 0}, {1, -1}, {1, 1}, {-1, 1}, {-1, -1}
    };

    /**
     * @return the path from the start tile (included) to the goal, or an empty list when the goal
     *         cannot be reached
     */
    public static List<PathfinderNode> findPath(int startX, int startY, int goalX, int goalY,
            byte[][] state, boolean[][] avatars, float[][] height, float maxClimb, float maxDrop) {
        int sizeX = state.length, sizeY = sizeX > 0 ? state[0].length : 0;
        Map<Integer, PathfinderNode> visited = new HashMap<>();
        PriorityQueue<PathfinderNode> open = new PriorityQueue<>((a, b) -> Integer.compare(a.score, b.score));

        PathfinderNode start = new PathfinderNode(startX, startY);
        visited.put(startX * sizeY + startY, start);
        open.add(start);

        while (!open.isEmpty()) {
            PathfinderNode current = open.poll();
            if (current.x == goalX && current.y == goalY) {
                List<PathfinderNode> path = new ArrayList<>();
                for (PathfinderNode node = current; node != null; node = node.parent) {
                    path.add(node);
                }
                Collections.reverse(path);
                return path;
            }

            for (int[] d : DIRECTIONS) {
                int x = current.x + d[0], y = current.y + d[1];
                if (!canStep(current.x, current.y, x, y, sizeX, sizeY, state, avatars, height, maxClimb, maxDrop)) {
                    continue;
                }
                if (d[0] != 0 && d[1] != 0 && (!canStep(current.x, current.y, x, current.y, sizeX, sizeY, state, avatars, height, maxClimb, maxDrop)
                        || !canStep(current.x, current.y, current.x, y, sizeX, sizeY, state, avatars, height, maxClimb, maxDrop))) {
                    continue;
                }
                int cost = current.cost + (d[0] != 0 && d[1] != 0 ? 14 : 10);
                PathfinderNode node = visited.get(x * sizeY + y);
                if (node == null) {
                    node = new PathfinderNode(x, y);
                    visited.put(x * sizeY + y, node);
                }
                else if (node.cost <= cost) {
                    continue;
                }
                open.remove(node);
                node.parent = current;
                node.cost = cost;
                int dx = Math.abs(goalX - x), dy = Math.abs(goalY - y);
                node.score = cost + 10 * Math.max(dx, dy) + 4 * Math.min(dx, dy);
                open.add(node);
            }
        }
        return new ArrayList<>();
    }

    private static boolean canStep(int fromX, int fromY, int x, int y, int sizeX, int sizeY,
            byte[][] state, boolean[][] avatars, float[][] height, float maxClimb, float maxDrop) {
        if (x < 0 || y < 0 || x >= sizeX || y >= sizeY || state[x][y] != 0 || avatars[x][y]) {
            return false;
        }
        float diff = height[x][y] - height[fromX][fromY];
        return diff <= maxClimb && -diff <= maxDrop;
    }
}
