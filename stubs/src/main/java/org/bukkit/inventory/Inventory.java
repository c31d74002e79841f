// Stand-in for the Paper API (stubs/, see README): an inventory is a plain array of slots.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        // Any size works here; Paper requires a multiple of 9.
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder()          { return holder; }
    public int getSize()                        { return slots.length; }
    public Component getTitle()                 { return title; }
    public ItemStack getItem(int slot)          { return slots[slot]; }
    public void setItem(int slot, ItemStack i)  { slots[slot] = i; }
}
