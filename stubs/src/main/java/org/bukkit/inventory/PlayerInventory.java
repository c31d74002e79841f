// Stand-in for the Paper API (stubs/, see README): a player's 36 slots.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36, Component.text("Inventory"));
    }

    // Stacks each item onto stacks of its type or into empty slots, 64 to a stack, and hands back
    // what did not fit, keyed by the item's position in the arguments
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int s = 0; s < getSize() && left > 0; s++) {
                ItemStack slot = getItem(s);
                if (slot == null) {
                    slot = items[i].clone();
                    slot.setAmount(0);
                    setItem(s, slot);
                }
                if (slot.getType() != items[i].getType()) continue;
                // Every type stacks to 64 here; Paper uses each material's own stack limit.
                int moved = Math.min(left, 64 - slot.getAmount());
                slot.setAmount(slot.getAmount() + moved);
                left -= moved;
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
