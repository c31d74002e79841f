// Stand-in for the Paper API (stubs/, see README): a boss bar's state, which the console shows.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import stub.Console;

public class BossBar {

    public String title;
    public BarColor color;
    public double progress = 1.0;
    public final List<Player> players = new ArrayList<>();

    public BossBar(String title, BarColor color) {
        this.title = title;
        this.color = color;
    }

    public void addPlayer(Player player) { players.add(player); }
    public void removeAll()              { players.clear(); }
    public void setTitle(String title)   { this.title = title; }
    public void setColor(BarColor color) { this.color = color; }
    /**
     * Any value is accepted here, while Paper rejects a progress outside 0 to 1 with
     * IllegalArgumentException.
     */
    public void setProgress(double p)    { this.progress = p; }

    @Override
    public String toString() {
        return Console.plain(Component.text(title)) + " (" + color + ", " + Math.round(progress * 100) + "%)";
    }
}
