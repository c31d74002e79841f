// Stand-in for the Paper API (stubs/, see README): the plug-in's window items and a few to trade.
package org.bukkit;

public enum Material {
    AIR, DIAMOND, DIRT, STONE, EMERALD, BEDROCK,
    BLACK_STAINED_GLASS_PANE, CYAN_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE,
    LIME_WOOL, RED_WOOL, GOLD_NUGGET, IRON_NUGGET, BARRIER, PLAYER_HEAD
}
