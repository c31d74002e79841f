// Stand-in for an economy plug-in behind Vault (stubs/, see README): balances kept in memory.
package stub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(Player player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public boolean has(Player player, double amount) {
        return getBalance(player) >= amount;
    }

    /**
     * Vault's Economy returns an EconomyResponse from withdrawPlayer and depositPlayer, but this
     * stub returns nothing.
     */
    @Override
    public void withdrawPlayer(Player player, double amount) {
        balances.put(player.getUniqueId(), getBalance(player) - amount);
    }

    @Override
    public void depositPlayer(Player player, double amount) {
        balances.put(player.getUniqueId(), getBalance(player) + amount);
    }
}
