package org.obrarix.modules;

/**
 * A plug-in module. Its constructor binds what it offers to its AutoLoader, which registers it on
 * load and unregisters it on unload.
 */
public abstract class Module {
    private final AutoLoader autoLoader = new AutoLoader();
    private int pulseInterval;

    public final AutoLoader getAutoLoader() {
        return autoLoader;
    }

    /** @return false to refuse loading */
    public boolean onLoad() {
        return true;
    }

    public void onUnload() {
    }

    /** Called every pulse interval once enablePulseTimer was called. */
    protected void onPulse() {
    }

    protected final void enablePulseTimer(int seconds) {
        pulseInterval = seconds;
    }

    final int getPulseInterval() {
        return pulseInterval;
    }

    final void pulse() {
        onPulse();
    }

    public String getStatusString() {
        return null;
    }
}
