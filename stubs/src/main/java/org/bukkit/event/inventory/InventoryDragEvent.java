// Stand-in for the Paper API (stubs/, see README).
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {

    private final ItemStack oldCursor;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(Player who, Inventory inventory, ItemStack oldCursor, Set<Integer> rawSlots) {
        super(who, inventory);
        this.oldCursor = oldCursor;
        this.rawSlots = rawSlots;
    }

    /**
     * The held stack itself is returned, where Paper hands back a copy.
     */
    public ItemStack getOldCursor()      { return oldCursor; }
    public Set<Integer> getRawSlots()    { return rawSlots; }
}
