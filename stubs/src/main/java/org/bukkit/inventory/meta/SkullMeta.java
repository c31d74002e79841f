// Stand-in for the Paper API (stubs/, see README): a head's meta; no skin is drawn here.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

public class SkullMeta extends ItemMeta {

    public void setOwningPlayer(Player owner) {
    }
}
