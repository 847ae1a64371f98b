/*
 * A bottle that can be spun only while the user touches its tile and no timeout is running. A
 * trigger shows -1 as temporary data, and when the timeout ends onTimeout stores
 * GameUtil.getRandomInt(0, 7) as persistent data.
 */
package quanovio;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameUtil;

public final class SpinningBottleItem extends Item {
    @Override
    public void onTrigger(Session session, int instruction) {
        if (!session.getRoomUser().touches(this.getTile()) || hasTimeout())
            return;

        setTemporaryData("-1");
        setTimeout(3);
    }

    @Override
    protected void onTimeout() {
        int roll = GameUtil.getRandomInt(0, 7);
        setPersistentData(Integer.toString(roll));
    }
}
