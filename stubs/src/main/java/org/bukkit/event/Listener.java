// Stand-in for the Paper API (stubs/, see README).
package org.bukkit.event;

public interface Listener {
}
