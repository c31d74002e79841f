package org.example.xXantares_peek.hypeTrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: request checks, the window's guards, money, full inventories and
 * the language fallback.
 */
class TradeRulesTest extends PluginTest {

    @Test
    void requestChecks() throws Exception {
        config("world-blacklist: []", "world-blacklist: [nether]");
        run("join Alice", "join Bob", "join Carol", "join Dave", "join Eve nether", "gamemode Dave spectator");
        assertTrue(run("Alice /trade Alice").contains("You cannot trade with yourself!"));
        assertTrue(run("Alice /trade Nobody").contains("Player not found or is offline."));
        assertTrue(run("Carol /trade Dave").contains("You cannot trade while in spectator mode."));
        assertTrue(run("Eve /trade Carol").contains("Trading is disabled in this world."));
        assertTrue(run("op Eve", "Eve /trade Carol").contains("Trade request sent to Carol."));

        run("Alice /trade Bob");
        assertTrue(run("Alice /trade Carol").contains("You already have a pending request."));
        assertTrue(run("Carol /trade Bob").contains("Bob already has a pending request."));
        run("Bob /trade accept");
        assertTrue(run("Alice /trade Carol").contains("You are already in an active trade!"));
        assertTrue(run("Carol /trade Alice").contains("Alice is already in another trade!"));
        assertTrue(run("Carol /trade reload").contains("You don't have permission to use this command."));
    }

    @Test
    void windowGuards() throws Exception {
        config("item-blacklist: []", "item-blacklist: [BEDROCK]");
        tradeWithDiamonds();
        Player alice = player("Alice");
        run("give Alice DIRT 4", "give Alice BEDROCK 1", "give Bob DIRT 4");

        // The other side's slots, shift-clicks and drags onto them leave the window as it was
        run("click Alice 54", "click Alice 5", "drag Alice 1 5", "click Alice 54", "click Alice 55 shift");
        assertNull(alice.window.getItem(5));
        assertEquals(4, count(alice, Material.DIRT));
        assertEquals(1, count(alice, Material.BEDROCK));
        // Blacklisted items stay on the cursor
        assertTrue(run("click Alice 55", "click Alice 1").contains("That item is not allowed in trades!"));
        assertEquals(Material.BEDROCK, alice.getItemOnCursor().getType());

        // A drag or a click on either side un-readies both a tick later
        run("click Alice 55", "click Alice 45", "click Bob 54", "drag Bob 5 6 7");
        assertEquals(Material.LIME_WOOL, alice.window.getItem(45).getType());
        run("wait 0.05");
        assertEquals(Material.RED_WOOL, alice.window.getItem(45).getType());
        run("click Alice 45", "click Bob 8", "wait 0.05");
        assertEquals(Material.RED_WOOL, alice.window.getItem(45).getType());

        // During the countdown the item slots are locked
        run("click Alice 45", "click Bob 53", "wait 1", "click Alice 0", "click Bob 5");
        assertEquals(16, alice.window.getItem(0).getAmount());
        assertEquals(1, alice.window.getItem(5).getAmount());
    }

    @Test
    void money() throws Exception {
        config("max-money: 1000000", "max-money: 1500");
        tradeWithDiamonds();
        Player alice = player("Alice");
        run("money Alice 1200");
        run("click Alice 46", "click Alice 46 right");
        assertTrue(offer(alice).contains("Current: 1,100.00"));
        assertTrue(run("click Alice 46 right").contains("Max trade money is 1,500.00!"));
        assertTrue(run("click Alice 46", "click Alice 46").contains("Insufficient balance!"));
        assertTrue(offer(alice).contains("Current: 1,200.00"));
        run("click Alice 47 right", "click Alice 47 right");
        assertTrue(offer(alice).contains("Current: 0.00"));

        // The balance is checked again when the countdown runs out
        run("click Alice 46", "click Alice 45", "click Bob 53", "wait 1");
        economy().withdrawPlayer(alice, 1200);
        assertTrue(run("wait 5").contains("Trade cancelled: Insufficient balance at completion."));
        assertEquals(16, count(alice, Material.DIAMOND));
        assertEquals(0, count(player("Bob"), Material.DIAMOND));
    }

    @Test
    void itemsThatDoNotFitAreDropped() throws Exception {
        tradeWithDiamonds();
        run("give Bob STONE 2304", "click Alice 45", "click Bob 53");
        assertTrue(run("wait 6").contains("[world] dropped 16 DIAMOND at Bob"));
    }

    @Test
    void missingKeysFallBackToEnglishWithPlaceholders() throws Exception {
        String tr = read(data("lang/tr.yml"));
        java.nio.file.Files.writeString(data("lang/tr.yml").toPath(), tr.replaceAll("\n  sent: .*", ""));
        config("language: en", "language: tr");
        String out = run("join Alice", "join Bob", "Alice /trade Bob");
        assertTrue(out.contains("[Alice] [HypeTrade] Trade request sent to Bob."), out);
        assertTrue(out.contains("[Bob]   Alice seninle takas yapmak istiyor!"), out);
    }

    private static String offer(Player player) {
        return player.window.getItem(46).toString();
    }
}
