// Stand-in for the Paper API (stubs/, see README): a type, an amount and a display meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import stub.Console;

public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType()            { return type; }
    public int getAmount()               { return amount; }
    public void setAmount(int amount)    { this.amount = amount; }
    public void setItemMeta(ItemMeta m)  { meta = m; }

    public ItemMeta getItemMeta() {
        // Returns the stored meta itself, so changes apply at once; Paper hands out a copy that
        // needs setItemMeta.
        if (meta == null) meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
        return meta;
    }

    // A clone shares the meta, which the plug-in only ever sets whole
    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta;
        return copy;
    }

    @Override
    public String toString() {
        if (meta == null || meta.displayName() == null) return amount + " " + type;
        return amount + " " + type + " \"" + Console.plain(meta.displayName()) + "\" "
                + meta.lore().stream().map(Console::plain).toList();
    }
}
