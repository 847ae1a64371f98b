/*
 * Avatar effects: products of class "Effect" become EffectItem, which adds the bought effect to
 * the buyer's inventory. At login each session gets an AvatarEffectInventory, loaded and stored
 * under "effects". Entering a room applies the worn effect, message 372 activates an owned effect
 * and 373 wears or removes one. A pulse every five seconds asks each inventory to stop its expired
 * effects.
 */
package mod_effects;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.handlers.GetRoomContentDataHandler;

@ModuleInfo(
        name = "mod_effects",
        description = "Avatar effects: bought, activated for a time and worn.",
        author = "Example Author",
        url = "http://modules.example/mod_effects/",
        version = "1.0.0",
        dependencies = {}
)
public final class mod_effects_2 extends Module {
    public mod_effects_2() {
        getAutoLoader().itemImpl("Effect", EffectItem.class);
        getAutoLoader().eventListener(Session.onLogin, (subject, args) -> {
            // Each login builds a fresh inventory, which replaces any earlier one under the same
            // key.
            AvatarEffectInventory inventory = new AvatarEffectInventory((Session) subject);
            inventory.reload();
            ((Session) subject).set("effects", inventory);
            return true;
        });
        // A new room user wears the current effect too.
        getAutoLoader().eventListener(Session.onRoomEnter, (subject, args) -> {
            AvatarEffectInventory inventory = getInventory((Session) subject);
            // -1 means no effect is worn, so nothing is applied to the room user.
            if (inventory.getCurrentEffect() != -1) {
                inventory.setEffectToRoomUser();
            }
            return true;
        });
        getAutoLoader().eventListener(GetRoomContentDataHandler.onSendUserInfo, new EnterRoomSendUserInfoHook());
        // 372 activates an owned effect, starting its time: 740 (effect id, seconds).
        getAutoLoader().msgHandler(372, (session, request, response) -> {
            // When the lookup gives null or the effect is already enabled, no reply is sent and
            // its time is not restarted.
            AvatarEffect effect = getInventory(session).getEffect(request.readInt());
            if (effect != null && !effect.enabled) {
                effect.enable();
                response.init(740);
                response.appendInt(effect.effectId);
                response.appendInt(effect.totalDuration);
                session.send(response);
            }
        });
        // 373 wears an activated effect, or takes it off with -1.
        getAutoLoader().msgHandler(373, (session, request, response) -> {
            int effectId = request.readInt();
            AvatarEffectInventory inventory = getInventory(session);
            AvatarEffect effect = inventory.getEffect(effectId);
            // -1 is always accepted to take the effect off; any other id must be in the inventory
            // and already activated by 372.
            if (effectId == -1 || effect != null && effect.enabled) {
                inventory.setCurrentEffect(effectId);
            }
        });
        // Expiry is checked every five seconds, so an effect can outlast its time by up to about
        // that much.
        enablePulseTimer(5);
    }

    /** @return the effects loaded at the session's login */
    public static AvatarEffectInventory getInventory(Session session) {
        return (AvatarEffectInventory) session.get("effects");
    }

    @Override
    protected void onPulse() {
        for (Session session : SessionManager.getInstance().getSessions()) {
            if (session.has("effects")) {
                // Only sessions that went through login carry "effects"; others are skipped.
                getInventory(session).checkAndStopExpiredEffects();
            }
        }
    }
}
