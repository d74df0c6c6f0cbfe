// Stand-in of the Bukkit API.
package org.bukkit.event;

/** Cancellation lives here for every event (the real API keeps it on Cancellable events). */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public enum Result { DENY, DEFAULT, ALLOW }
}
