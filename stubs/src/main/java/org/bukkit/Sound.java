// Stand-in for the Paper API (stubs/, see README): the sounds the plug-in plays; none is heard.
package org.bukkit;

public enum Sound { ENTITY_VILLAGER_NO, BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP }
