// Stand-in for Vault's economy API (stubs/, see README): what the plug-in asks of an economy.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    boolean has(Player player, double amount);
    /**
     * Returns nothing here, unlike Vault, where withdrawing and depositing return an
     * EconomyResponse.
     */
    void withdrawPlayer(Player player, double amount);
    void depositPlayer(Player player, double amount);
}
