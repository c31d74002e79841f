package org.example.xXantares_peek.hypeTrade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import stub.Console;
import stub.MemoryEconomy;

/**
 * Loads the plug-in into the stand-in server as the server loads a jar, and drives it with the
 * console's lines, reading what they print.
 */
abstract class PluginTest {

    @TempDir File dir;
    Server server;
    private Console console;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(dir);
        server.load(getClass().getClassLoader());
        console = new Console(server, false);
    }

    @AfterEach
    void restoreOut() {
        System.setOut(stdout);
    }

    // Runs console lines and returns what they printed
    String run(String... lines) throws InterruptedException {
        out.reset();
        for (String line : lines) console.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    // Alice and Bob in one trade window, Alice's 16 diamonds on her side, and the tick after
    // that change has un-readied both
    void tradeWithDiamonds() throws InterruptedException {
        run("join Alice", "join Bob", "give Alice DIAMOND 16", "Alice /trade Bob", "Bob /trade accept",
                "click Alice 54", "click Alice 0", "wait 0.05");
    }

    // Changes a line of config.yml and reloads it
    void config(String line, String replacement) throws Exception {
        File file = data("config.yml");
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace(line, replacement));
        run("/trade reload");
    }

    Player player(String name) {
        return server.getPlayerExact(name);
    }

    File data(String name) {
        return new File(dir, "HypeTrade/" + name);
    }

    MemoryEconomy economy() {
        return (MemoryEconomy) server.getServicesManager().load(Economy.class);
    }

    static int count(Player player, Material type) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item != null && item.getType() == type) n += item.getAmount();
        }
        return n;
    }

    static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }
}
