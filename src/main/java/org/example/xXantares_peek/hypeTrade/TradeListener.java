package org.example.xXantares_peek.hypeTrade;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Guards the trade window: players may only change their own side's item slots, and every other
 * slot of the window is a button for TradeSession.handleClick.
 */
public class TradeListener implements Listener {

    private final HypeTrade plugin;

    public TradeListener(HypeTrade plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getInventory().getHolder() instanceof TradeSession session)) return;
        Player player = (Player) e.getWhoClicked();
        int slot = e.getRawSlot();

        // A shift-click would move items across sides without passing the checks below
        if (e.isShiftClick()) {
            e.setCancelled(true);
            return;
        }
        // Raw slots from the window's size up are the player's own inventory
        if (slot >= e.getInventory().getSize()) return;
        if (!isOwnSlot(session, player, slot)) {
            e.setCancelled(true);
            session.handleClick(player, slot, e.isRightClick());
            return;
        }
        if (refused(session, player, e.getCursor())) {
            e.setCancelled(true);
            return;
        }
        unreadyNextTick(session);
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        if (!(e.getInventory().getHolder() instanceof TradeSession session)) return;
        Player player = (Player) e.getWhoClicked();
        for (int slot : e.getRawSlots()) {
            if (slot < e.getInventory().getSize() && !isOwnSlot(session, player, slot)) {
                e.setCancelled(true);
                return;
            }
        }
        if (refused(session, player, e.getOldCursor())) {
            e.setCancelled(true);
            return;
        }
        unreadyNextTick(session);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (e.getInventory().getHolder() instanceof TradeSession session) {
            session.cancelTrade(plugin.getLang().raw("reason.inventory-closed"));
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        TradeSession session = plugin.getTradeManager().getSession(e.getPlayer());
        if (session != null) {
            session.cancelTrade(plugin.getLang().raw("reason.player-quit", "{player}", e.getPlayer().getName()));
        }
    }

    // ── Internals ──────────────────────────────────────────────────────────

    private boolean isOwnSlot(TradeSession session, Player player, int slot) {
        return player.equals(session.getPlayer1()) ? session.isP1Slot(slot) : session.isP2Slot(slot);
    }

    // Nothing moves during the countdown, and blacklisted items never enter the window
    private boolean refused(TradeSession session, Player player, ItemStack item) {
        if (session.isLocked()) return true;
        if (item == null || !plugin.getTradeConfig().isItemBlacklisted(item.getType())) return false;
        player.sendMessage(Component.text(plugin.getLang().msg("trade.item-blacklisted")));
        return true;
    }

    // The slot changes only after the event, so the offer is un-readied (and redrawn) a tick later
    private void unreadyNextTick(TradeSession session) {
        plugin.getServer().getScheduler().runTask(plugin, session::unreadyBoth);
    }
}
