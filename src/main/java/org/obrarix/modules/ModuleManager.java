/*
 * Creates every listed module with its no-argument constructor, then loads them in passes. Each
 * pass loads every pending module whose dependency names are all loaded, and passes repeat until
 * one loads nothing. Loading registers the module's AutoLoader bindings, asks onLoad, records the
 * module by its @ModuleInfo name and schedules its pulse on one shared daemon thread.
 * unloadModules works in reverse load order.
 */
package org.obrarix.modules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.obrarix.core.Logger;

/**
 * Loads modules by class name in dependency order. A module whose dependencies are not all loaded
 * is refused with a warning.
 */
public final class ModuleManager {
    private final Map<String, Module> loaded = new LinkedHashMap<>();
    /**
     * One daemon thread runs all pulses, so it doesn't keep the JVM alive, and a slow pulse delays
     * the others.
     */
    private final ScheduledExecutorService pulseTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ModulePulse");
        thread.setDaemon(true);
        return thread;
    });

    public void loadModules(List<String> classNames) {
        List<Module> pending = new ArrayList<>();
        for (String className : classNames) {
            try {
                // Constructors run here, so every module's bindings are recorded before any
                // dependency check.
                Module module = (Module) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                if (info(module) == null) {
                    Logger.getInstance().warning(this, className + " has no @ModuleInfo, not loaded.");
                    continue;
                }
                pending.add(module);
            }
            catch (Exception ex) {
                Logger.getInstance().warning(this, "Cannot create module " + className + ": " + ex);
            }
        }

        // E.g. A depends on B and the list is A, B: pass one skips A and loads B, pass two loads
        // A, pass three loads nothing and ends.
        boolean progress = true;
        while (progress) {
            progress = false;
            // Iterates a copy because modules leave pending during the pass.
            for (Module module : new ArrayList<>(pending)) {
                // A module with no dependencies passes at once; a name that never loads, or a
                // cycle such as A needing B and B needing A, keeps it pending.
                if (loaded.keySet().containsAll(List.of(info(module).dependencies()))) {
                    pending.remove(module);
                    load(module);
                    progress = true;
                }
            }
        }
        // What is left never had all its dependencies loaded.
        for (Module module : pending) {
            Logger.getInstance().warning(this, String.format("Module '%s' not loaded, it depends on %s.",
                    info(module).name(), String.join(", ", info(module).dependencies())));
        }
    }

    /** @return the module's @ModuleInfo, or null */
    public static ModuleInfo info(Module module) {
        return module.getClass().getAnnotation(ModuleInfo.class);
    }

    private void load(Module module) {
        module.getAutoLoader().register();
        // Bindings are live while onLoad runs; a refusal removes them again, and the module is
        // neither recorded nor pulsed.
        if (!module.onLoad()) {
            module.getAutoLoader().unregister();
            Logger.getInstance().warning(this, "Module '" + info(module).name() + "' refused to load.");
            return;
        }
        // A second module with the same name replaces the earlier entry.
        loaded.put(info(module).name(), module);
        if (module.getPulseInterval() > 0) {
            // The first pulse comes one interval after loading; exceptions are logged so later
            // pulses still run.
            pulseTimer.scheduleAtFixedRate(() -> {
                try {
                    module.pulse();
                }
                catch (Exception ex) {
                    Logger.getInstance().warning(module, "Pulse failed: " + ex);
                }
            }, module.getPulseInterval(), module.getPulseInterval(), TimeUnit.SECONDS);
        }
        Logger.getInstance().info(this, "Loaded module '" + info(module).name() + "' " + info(module).version() + ".");
    }

    /** @return the loaded modules, in load order */
    public java.util.Collection<Module> getModules() {
        return loaded.values();
    }

    /** Unloads every module, the last loaded first. */
    public void unloadModules() {
        // Copied and reversed so a module is unloaded before the modules it depends on.
        List<Module> modules = new ArrayList<>(loaded.values());
        java.util.Collections.reverse(modules);
        for (Module module : modules) {
            // Bindings are removed before onUnload runs.
            module.getAutoLoader().unregister();
            module.onUnload();
        }
        loaded.clear();
    }

    @Override
    public String toString() {
        return "ModuleManager";
    }
}
