package quanovio;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameUtil;

public class DiceItem extends Item {
    @Override
    public void onTrigger(Session session, int instruction) {
        if (!session.getRoomUser().touches(this.getTile()) || hasTimeout())
            return;

        // Instruction -1 resets the die to 0 at once. Any other instruction shows -1 and rolls once
        // the timeout ends.
        if (instruction == -1) {
            setPersistentData("0");
        }
        else {
            setTemporaryData("-1");
            setTimeout(4);
        }
    }

    @Override
    public void onTimeout() {
        int roll = GameUtil.getRandomInt(1, 5);
        setPersistentData(Integer.toString(roll));
    }
}
