// Stand-in for the Paper API (stubs/, see README): a place is known only by whose feet it is at.
package org.bukkit;

/**
 * Holds only a player name, unlike Paper, where a location has a world and coordinates.
 */
public class Location {

    private final String playerName;

    public Location(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }
}
