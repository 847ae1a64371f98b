/*
 * Entry point of the instant-messenger module. The constructor binds numbered client messages to
 * messenger handlers and registers listeners for logout, room entry and room exit. It also enables
 * a pulse timer under which onPulse calls InstantMessengerService.cleanup. Unloading clears the
 * service's registry, and the status string reports that registry's size.
 */
package selviza;

import selviza.msgs.AcceptRequestHandler;
import selviza.msgs.DeclineRequestHandler;
import selviza.msgs.FollowBuddyHandler;
import selviza.msgs.FriendsListUpdateHandler;
import selviza.msgs.GetFriendsRoomsHandler;
import selviza.msgs.GetRoomsWithFriendsHandler;
import selviza.msgs.InitMessengerHandler;
import selviza.msgs.RemoveBuddyHandler;
import selviza.msgs.RequestBuddyHandler;
import selviza.msgs.SearchUserHandler;
import selviza.msgs.SendInstantInviteHandler;
import selviza.msgs.SendInstantMessageHandler;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

/**
 * The module declares no dependencies.
 */
@ModuleInfo(
    name = "selviza",
    description = "Enables support for the in-game instant messenger.",
    author = "Sam Example",
    url = "http://modules.example/selviza/",
    version = "1.0.0",
    dependencies = {}
)
public final class selviza_2 extends Module {
    public selviza_2() {
        getAutoLoader().msgHandler(12, new InitMessengerHandler());
        getAutoLoader().msgHandler(15, new FriendsListUpdateHandler());
        getAutoLoader().msgHandler(34, new SendInstantInviteHandler());
        getAutoLoader().msgHandler(40, new RemoveBuddyHandler());
        getAutoLoader().msgHandler(41, new SearchUserHandler());
        getAutoLoader().msgHandler(33, new SendInstantMessageHandler());
        getAutoLoader().msgHandler(37, new AcceptRequestHandler());
        getAutoLoader().msgHandler(38, new DeclineRequestHandler());
        getAutoLoader().msgHandler(39, new RequestBuddyHandler());
        getAutoLoader().msgHandler(262, new FollowBuddyHandler());
        getAutoLoader().msgHandler(432, new GetFriendsRoomsHandler());
        getAutoLoader().msgHandler(433, new GetRoomsWithFriendsHandler());
        getAutoLoader().eventListener(Session.onLogout, new LogoutHook());
        // Room entry and room exit each get a separate instance of the same ChangeRoomHook class.
        getAutoLoader().eventListener(Session.onRoomEnter, new ChangeRoomHook());
        getAutoLoader().eventListener(Session.onRoomExit, new ChangeRoomHook());
        // onPulse, overridden below, runs on the pulse timer enabled here with the value 30.
        enablePulseTimer(30);
    }

    @Override
    public void onUnload() {
        // Clearing the registry on unload means none of its entries remain after the module is
        // gone.
        InstantMessengerService.getInstance().clearRegistry();
    }

    @Override
    protected void onPulse() {
        InstantMessengerService.getInstance().cleanup();
    }

    @Override
    public String getStatusString() {
        // Example output with 12 entries in the registry: "regsize=12".
        return new StringBuilder("regsize=").append(InstantMessengerService.getInstance().registrySize()).toString();
    }
}
