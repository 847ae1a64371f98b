/*
 * Keeps loaded room instances by room id and pulses each one on one of two single-thread
 * schedulers. It also reads rooms, models and room rights from the database. getRoomInstance loads
 * a room, assigns it a worker in turn and schedules its pulse. The pulse task unloads the room
 * once it reports it needs unloading, removing it from both maps and cancelling its schedule.
 * Loading and unloading both synchronize on the manager, so they never interleave.
 */
package org.obrarix.rooms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.storage.DatabaseResult;

/**
 * Loads room instances on demand and hands each to a worker thread that pulses it every
 * RoomInstance.PULSE_INTERVAL ms, until it asks to be unloaded.
 */
public final class RoomManager {
    private static final int WORKERS = 2;

    private final ConcurrentHashMap<Integer, RoomInstance> instances = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, ScheduledFuture<?>> pulses = new ConcurrentHashMap<>();
    private final ScheduledExecutorService[] workers = new ScheduledExecutorService[WORKERS];
    /**
     * Round-robin counter, only touched inside getRoomInstance under the manager's lock.
     */
    private int nextWorker;

    private RoomManager() {
        for (int i = 0; i < WORKERS; i++) {
            // With one thread per worker, the rooms on a worker are pulsed one after another.
            // Daemon threads do not keep the JVM running.
            workers[i] = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "RoomWorker");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /**
     * @param load whether to load the room when it has no instance
     * @return the instance, or null when it is not loaded (and load is false) or the room or its
     *         model does not exist
     */
    public synchronized RoomInstance getRoomInstance(int roomId, boolean load) {
        RoomInstance instance = instances.get(roomId);
        // When the room is not loaded and load is false, this returns null without touching the
        // database.
        if (instance != null || !load) {
            return instance;
        }

        Room room = getRoom(roomId);
        // A missing room row and a missing model both end in null.
        RoomModel model = room == null ? null : getModel(room.model);
        if (model == null) {
            return null;
        }
        instance = new RoomInstance(room, model);
        try {
            instance.load();
        }
        catch (Exception ex) {
            Logger.getInstance().warning(this, "Loading room #" + roomId + " failed: " + ex);
            // A room whose load throws is neither stored nor scheduled, so the next call tries
            // loading it again.
            return null;
        }

        // Final copy for the lambda, since instance was reassigned above.
        RoomInstance pulsed = instance;
        // Rooms alternate between workers: the first load goes to worker 0, the second to worker
        // 1, the third to worker 0 again.
        instance.setWorkerIndex(nextWorker++ % WORKERS);
        instances.put(roomId, instance);
        // The first pulse comes one interval after loading and then every interval.
        // scheduleAtFixedRate stops repeating if the task throws, which pulse avoids by catching
        // exceptions.
        pulses.put(roomId, workers[instance.getWorkerIndex()].scheduleAtFixedRate(() -> pulse(pulsed),
                RoomInstance.PULSE_INTERVAL, RoomInstance.PULSE_INTERVAL, TimeUnit.MILLISECONDS));
        return instance;
    }

    private void pulse(RoomInstance instance) {
        try {
            instance.pulse();
            if (instance.requiresUnload()) {
                // Runs on the worker thread and takes the manager lock from there.
                unloadRoom(instance);
            }
        }
        catch (Exception ex) {
            Logger.getInstance().warning(instance, "Pulse failed: " + ex);
            ex.printStackTrace();
        }
    }

    private synchronized void unloadRoom(RoomInstance instance) {
        int roomId = instance.getInfo().id;
        instances.remove(roomId);
        // cancel(false) lets the pulse that is calling this finish instead of interrupting it.
        pulses.remove(roomId).cancel(false);
        instance.unload();
        Logger.getInstance().debug(this, "Unloaded " + instance);
    }

    /** @return the room row, or null */
    public Room getRoom(int roomId) {
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM rooms WHERE id=?", roomId);
        // row() moves to the first matching row; the result is released in both cases.
        Room room = result.row() ? Room.parse(result) : null;
        result.release();
        return room;
    }

    public RoomModel getModel(String name) {
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM room_models WHERE name=?", name);
        RoomModel model = result.row() ? RoomModel.parse(result) : null;
        result.release();
        return model;
    }

    /** @return the user ids with rights in the room, with their names */
    public Map<Integer, String> getRightsForRoom(int roomId) {
        Map<Integer, String> rights = new ConcurrentHashMap<>();
        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT u.id,u.username FROM room_rights r JOIN users u ON u.id=r.user_id WHERE r.room_id=?", roomId);
        while (result.row()) {
            rights.put(result.getInt("id"), result.getString("username"));
        }
        result.release();
        return rights;
    }

    public void addRoomRights(int roomId, int userId) {
        ObraRix.getInstance().getDb().execute("INSERT INTO room_rights(room_id,user_id) VALUES (?,?)", roomId, userId);
    }

    public void removeRoomRights(int roomId, int userId) {
        ObraRix.getInstance().getDb().execute("DELETE FROM room_rights WHERE room_id=? AND user_id=?", roomId, userId);
    }

    /** @return the number of loaded room instances */
    public int instances() {
        return instances.size();
    }

    private static final RoomManager instance = new RoomManager();
    public static RoomManager getInstance() { return instance; }
}
