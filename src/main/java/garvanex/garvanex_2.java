/*
 * Module that binds three listeners through its AutoLoader, so they are added on load and removed
 * on unload: RoomUserPulseHook on avatar pulses, RoomUserUnidleHook when an avatar stops idling,
 * and EnterRoomSendUserInfoHook when user info is sent.
 */
package garvanex;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.sessions.handlers.GetRoomContentDataHandler;

@ModuleInfo(
        name = "garvanex",
        description = "Idle avatars fall asleep, and are kicked when idle too long.",
        author = "Example Author",
        url = "http://modules.example/garvanex/",
        version = "1.0.0",
        dependencies = {}
)
public final class garvanex_2 extends Module {
    public garvanex_2() {
        getAutoLoader().eventListener(RoomAvatar.onPulse, new RoomUserPulseHook());
        getAutoLoader().eventListener(RoomAvatar.onUnidle, new RoomUserUnidleHook());
        getAutoLoader().eventListener(GetRoomContentDataHandler.onSendUserInfo, new EnterRoomSendUserInfoHook());
    }
}
