// Stand-in of the Citizens API.
package net.citizensnpcs.api.ai;

public interface Navigator {
    void setPaused(boolean paused);
}
