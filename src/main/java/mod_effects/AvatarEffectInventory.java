/*
 * Keeps one session's avatar effects in memory, mirrors them to storage and reports changes to the
 * client and the room. reload rebuilds the list from the user's user_effects rows and deletes
 * expired rows instead of keeping them. addEffect inserts a row and notifies the client, and
 * checkAndStopExpiredEffects deletes expired entries and clears the active effect if it was one of
 * them. The active effect id, where -1 means none, is applied to the room user as the effect flag
 * and broadcast with message 485.
 */
package mod_effects;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obrarix.ObraRix;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;

public final class AvatarEffectInventory {
    private final Session session;
    private int currentEffect;
    /**
     * A copy-on-write list, so the loop in checkAndStopExpiredEffects and callers of getEffects
     * iterate a stable snapshot while entries are added or removed.
     */
    private final List<AvatarEffect> effects;

    public AvatarEffectInventory(Session session) {
        this.session = session;
        // -1 means no active effect; setEffectToRoomUser turns it into removal of the effect flag.
        this.currentEffect = -1;
        this.effects = new CopyOnWriteArrayList<>();
    }

    public void clear() {
        effects.clear();
    }

    public void reload() {
        clear();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT * FROM user_effects WHERE user_id=" + session.getUser().id
        );

        while (result.row()) {
            AvatarEffect effect = new AvatarEffect();
            effect.userId = result.getInt("user_id");
            effect.effectId = result.getInt("effect_id");
            effect.totalDuration = result.getInt("total_duration");

            effect.enabled = result.getBoolean("enabled");
            if (effect.enabled) {
                // enabled_at is read only for enabled rows, so disabled effects keep the field's
                // default value.
                effect.enabledAt = result.getTime("enabled_at");
            }

            if (effect.hasExpired()) {
                effect.delete();
            }
            else {
                effects.add(effect);
            }
        }

        result.release();
    }

    public void addEffect(int effectId, int totalDuration) {
        AvatarEffect effect = new AvatarEffect();
        effect.userId = session.getUser().id;
        effect.effectId = effectId;
        effect.totalDuration = totalDuration;
        effect.insert();
        effects.add(effect);

        ServerMessage msg = new ServerMessage(461);
        msg.appendInt(effect.effectId);
        msg.appendInt(effect.totalDuration);
        session.send(msg);
    }

    public int getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(int effectId) {
        currentEffect = effectId;
        setEffectToRoomUser();
    }

    public void setEffectToRoomUser() {
        RoomUser user = session.getRoomUser();
        // With no room user, nothing is set or broadcast; the stored currentEffect takes effect
        // only when this method runs again while the user is in a room.
        if (user != null) {
            if (currentEffect == -1) {
                user.unset("effect");
            }
            else {
                user.set("effect", currentEffect);
            }

            ServerMessage msg = new ServerMessage(485);
            msg.appendInt(user.avatarId);
            msg.appendInt(currentEffect);
            session.getRoomInstance().broadcast(msg);
        }
    }

    public void checkAndStopExpiredEffects() {
        if (effects.isEmpty()) return;

        Iterator<AvatarEffect> effects = this.effects.iterator();
        while (effects.hasNext()) {
            AvatarEffect effect = effects.next();

            if (effect.hasExpired()) {
                effect.delete();
                // copy-on-write iterators do not support remove()
                this.effects.remove(effect);

                ServerMessage msg = new ServerMessage(463);
                msg.appendInt(effect.effectId);
                session.send(msg);

                if (effect.effectId == currentEffect) {
                    // This both removes the effect flag and broadcasts 485 with -1 to the room.
                    setCurrentEffect(-1);
                }
            }
        }
    }

    public AvatarEffect getEffect(int effectId) {
        for (AvatarEffect effect : effects) {
            // Entries that have run out but were not yet removed are skipped, so a lookup between
            // sweeps returns null for them.
            if (effect.effectId == effectId && !effect.hasExpired()) return effect;
        }

        return null;
    }

    public List<AvatarEffect> getEffects() {
        // Returns the live list, not a copy; changes made through it change this inventory.
        return effects;
    }
}
