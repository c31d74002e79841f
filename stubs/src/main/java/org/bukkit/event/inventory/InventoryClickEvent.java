// Stand-in for the Paper API (stubs/, see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private final int rawSlot;
    private final boolean rightClick;
    private final boolean shiftClick;

    /**
     * Right and shift come as two flags here, where Paper derives both from a single ClickType.
     */
    public InventoryClickEvent(Player who, Inventory inventory, int rawSlot, boolean rightClick, boolean shiftClick) {
        super(who, inventory);
        this.rawSlot = rawSlot;
        this.rightClick = rightClick;
        this.shiftClick = shiftClick;
    }

    public int getRawSlot()          { return rawSlot; }
    public boolean isRightClick()    { return rightClick; }
    public boolean isShiftClick()    { return shiftClick; }
    public ItemStack getCursor()     { return getWhoClicked().getItemOnCursor(); }
}
