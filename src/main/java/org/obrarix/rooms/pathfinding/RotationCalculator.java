package org.obrarix.rooms.pathfinding;

public final class RotationCalculator {
    /**
     * @return the direction from one tile to the next: 0 is towards lower y, counting clockwise
     *         in eighths, so 2 is towards higher x, 4 towards higher y and 6 towards lower x
     */
    public static byte calcAvatarMoveDirection(int x1, int y1, int x2, int y2) {
        int dx = Integer.signum(x2 - x1), dy = Integer.signum(y2 - y1);
        if (dx == 0) {
            return (byte) (dy > 0 ? 4 : 0);
        }
        if (dx > 0) {
            return (byte) (dy < 0 ? 1 : dy == 0 ? 2 : 3);
        }
        return (byte) (dy > 0 ? 5 : dy == 0 ? 6 : 7);
    }
}
