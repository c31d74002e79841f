// Stand-in for the Paper API (stubs/, see README): a click or drag that listeners may cancel.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryInteractEvent {

    private final Player who;
    private final Inventory inventory;
    private boolean cancelled;

    public InventoryInteractEvent(Player who, Inventory inventory) {
        this.who = who;
        this.inventory = inventory;
    }

    public Player getWhoClicked()           { return who; }
    // The window above the player's own inventory
    public Inventory getInventory()         { return inventory; }
    public boolean isCancelled()            { return cancelled; }
    public void setCancelled(boolean c)     { cancelled = c; }
}
