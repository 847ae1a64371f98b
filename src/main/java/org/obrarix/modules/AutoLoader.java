/*
 * Each binding method records a pair of actions, one that adds the item to its global registry or
 * event and one that removes it. Nothing is registered when the binding method is called.
 * ModuleManager runs all the adds in bind order on load, and all the removes on unload or when
 * onLoad refuses.
 */
package org.obrarix.modules;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.events.Event;
import org.obrarix.events.EventListener;
import org.obrarix.items.Item;
import org.obrarix.items.ItemImplRegistry;
import org.obrarix.remote.RemoteCmdRegistry;
import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.sessions.MessageHandlerRegistry;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Keeps what a module binds, registers all of it on load and unregisters it on unload.
 */
public final class AutoLoader {
    /**
     * Kept aligned with unregisters: entry i of each list belongs to the same binding.
     */
    private final List<Runnable> registers = new ArrayList<>();
    private final List<Runnable> unregisters = new ArrayList<>();

    private void bind(Runnable register, Runnable unregister) {
        registers.add(register);
        unregisters.add(unregister);
    }

    public void eventListener(Event event, EventListener listener) {
        // The same listener object is captured for both actions, so removal finds exactly what was
        // added.
        bind(() -> event.addListener(listener), () -> event.removeListener(listener));
    }

    public void msgHandler(int messageId, SessionMessageHandler handler) {
        // Unregistering removes the id whatever handler is under it at that time.
        bind(() -> MessageHandlerRegistry.get().register(messageId, handler),
             () -> MessageHandlerRegistry.get().unregister(messageId));
    }

    public void chatCmd(String name, ChatCommandHandler handler) {
        bind(() -> ChatCmdRegistry.get().register(name, handler), () -> ChatCmdRegistry.get().unregister(name));
    }

    public void remoteCmd(String name, RemoteCommandHandler handler) {
        bind(() -> RemoteCmdRegistry.get().register(name, handler), () -> RemoteCmdRegistry.get().unregister(name));
    }

    public void itemImpl(String name, Class<? extends Item> implClass) {
        bind(() -> ItemImplRegistry.get().register(name, implClass), () -> ItemImplRegistry.get().unregister(name));
    }

    /**
     * Package-private; ModuleManager calls it when it loads a module.
     */
    void register() {
        registers.forEach(Runnable::run);
    }

    void unregister() {
        unregisters.forEach(Runnable::run);
    }
}
