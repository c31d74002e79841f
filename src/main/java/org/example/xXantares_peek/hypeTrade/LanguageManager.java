/*
 * Loads the plugin's player-facing text from YAML language files in the data folder's lang
 * directory and formats messages from them. load() reads the configured language code and makes
 * sure en.yml and tr.yml exist, either copied from a bundled resource or written from the built-in
 * strings. It then parses the active file and the English file into two configurations that every
 * lookup shares. raw() and msg() look a dot-separated key up in the active file first, then in
 * English, turn '&' colour codes into section signs, and can swap placeholder pairs; msg() also
 * puts the prefix entry in front. load() must run before any lookup, and calling it again rereads
 * both files from disk.
 */
package org.example.xXantares_peek.hypeTrade;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {

    /**
     * Owning plugin; it supplies the config value for the language, the data folder, the bundled
     * resources and the logger used for warnings.
     */
    private final HypeTrade plugin;

    // Loaded configuration objects
    private FileConfiguration lang;
    /**
     * Always parsed from lang/en.yml. When the active language is "en", lang and fallback are two
     * separate parses of the same file. Both fields stay null until load() runs, so any raw() or
     * msg() call before that throws a NullPointerException on lang.getString.
     */
    private FileConfiguration fallback;

    // Current language code
    private String currentLang;

    // ========================================================
    // DEFAULT LANGUAGE RESOURCES (auto-generated if missing)
    // ========================================================

    private static final String DEFAULT_EN =
            "prefix: \"&8[&6&lHypeTrade&8] &r\"\n\n" +

                    "general:\n" +
                    "  player-only: \"&cThis command can only be used by players.\"\n" +
                    "  no-permission: \"&cYou don't have permission to use this command.\"\n" +
                    "  player-not-found: \"&cPlayer not found or is offline.\"\n" +
                    "  trade-self: \"&cYou cannot trade with yourself!\"\n" +
                    "  world-blacklisted: \"&cTrading is disabled in this world.\"\n" +
                    "  spectator-mode: \"&cYou cannot trade while in spectator mode.\"\n\n" +

                    "help:\n" +
                    "  header: \"&6&m----------&6[ &e&lHypeTrade Help &6]&m----------\"\n" +
                    "  send: \"&e/trade &7<player>          &8>> &fSend a request\"\n" +
                    "  accept: \"&e/trade accept            &8>> &fAccept request\"\n" +
                    "  deny: \"&e/trade deny              &8>> &fDeny request\"\n" +
                    "  cancel: \"&e/trade cancel            &8>> &fCancel your active trade\"\n" +
                    "  stats: \"&e/trade stats [player]    &8>> &fView trade statistics\"\n" +
                    "  reload: \"&c/trade reload            &8>> &f(Admin) Reload config\"\n" +
                    "  list: \"&c/trade list              &8>> &f(Admin) List active trades\"\n" +
                    "  forcecancel: \"&c/trade forcecancel <p>   &8>> &f(Admin) Force cancel\"\n\n" +

                    "request:\n" +
                    "  already-in-trade: \"&cYou are already in an active trade!\"\n" +
                    "  target-in-trade: \"&c{target} is already in another trade!\"\n" +
                    "  pending-outgoing: \"&cYou already have a pending request.\"\n" +
                    "  pending-exists: \"&c{target} already has a pending request.\"\n" +
                    "  cooldown: \"&cWait &e{seconds}s &cbefore trading again!\"\n" +
                    "  sent: \"&aTrade request sent to &e{target}&a.\"\n" +
                    "  no-request: \"&cYou have no pending trade requests.\"\n" +
                    "  no-deny: \"&cThere is nothing to deny.\"\n" +
                    "  denied-by-target: \"&c{target} denied your trade request.\"\n" +
                    "  denied-self: \"&eYou denied the trade request.\"\n" +
                    "  expired-sender: \"&e{target} did not respond in time.\"\n" +
                    "  expired-target: \"&eThe trade request has expired.\"\n" +
                    "  requester-offline: \"&cThe player who sent the request went offline.\"\n" +
                    "  incoming-line1: \"&8&m                                        \"\n" +
                    "  incoming-line2: \"        &6&lTRADE REQUEST\"\n" +
                    "  incoming-line3: \"  &e{sender} &fwants to trade with you!\"\n" +
                    "  incoming-line4: \"  &a/trade accept &7to accept\"\n" +
                    "  incoming-line5: \"  &c/trade deny &7to deny\"\n" +
                    "  incoming-line6: \"  &7(Auto-cancels in &f{seconds}s&7)\"\n" +
                    "  incoming-line7: \"&8&m                                        \"\n\n" +

                    "trade:\n" +
                    "  no-active: \"&cYou don't have an active trade.\"\n" +
                    "  cancelled: \"&cTrade cancelled: &7{reason}\"\n" +
                    "  content-changed: \"&eContents changed - countdown stopped!\"\n" +
                    "  insufficient-balance: \"&cInsufficient balance!\"\n" +
                    "  item-blacklisted: \"&cThat item is not allowed in trades!\"\n" +
                    "  max-money: \"&cMax trade money is &6{max}&c!\"\n" +
                    "  countdown-chat: \"&eTrade completing in &6&l{seconds}s&e!\"\n" +
                    "  bossbar-title: \"&e&lTrade completing in {seconds}s...\"\n" +
                    "  completed: \"&a&lTrade completed successfully!\"\n" +
                    "  received-money: \"&eYou received &6{amount}&e.\"\n" +
                    "  title-complete-main: \"&a&lTRADE COMPLETE\"\n" +
                    "  title-complete-sub: \"&7Items and money transferred.\"\n" +
                    "  title-cancel-main: \"&c&lTRADE CANCELLED\"\n" +
                    "  title-cancel-sub: \"&7Your items have been returned.\"\n\n" +

                    "reason:\n" +
                    "  inventory-closed: \"A player closed the menu.\"\n" +
                    "  player-quit: \"{player} left the game.\"\n" +
                    "  server-restart: \"Server is restarting.\"\n" +
                    "  player-cancelled: \"{player} cancelled the trade.\"\n" +
                    "  balance-error: \"Insufficient balance at completion.\"\n\n" +

                    "stats:\n" +
                    "  header: \"&6&m------&6[ &e&lTrade Stats: {player} &6]&m------\"\n" +
                    "  trades: \"&7Completed trades: &e{value}\"\n" +
                    "  items-sent: \"&7Items sent: &e{value}\"\n" +
                    "  items-received: \"&7Items received: &e{value}\"\n" +
                    "  money-sent: \"&7Money sent: &6{value}\"\n" +
                    "  money-received: \"&7Money received: &6{value}\"\n" +
                    "  no-data: \"&7{player} has no recorded statistics yet.\"\n\n" +

                    "admin:\n" +
                    "  reloaded: \"&aConfig and language reloaded successfully.\"\n" +
                    "  list-header: \"&6Active trades &8({count}&8):\"\n" +
                    "  list-entry: \"  &e{p1} &7<-> &e{p2}\"\n" +
                    "  list-empty: \"&7There are no active trades.\"\n" +
                    "  forcecancel-success: \"&aForce-cancelled {player}'s trade.\"\n" +
                    "  forcecancel-not-found: \"&c{player} is not in an active trade.\"\n\n" +

                    "gui:\n" +
                    "  title: \"&8Trade: &e{p1} &7<-> &e{p2}\"\n" +
                    "  skull-line1: \"&fOffering:\"\n" +
                    "  skull-line2: \"&7  Items:  &e{items}\"\n" +
                    "  skull-line3: \"&7  Money:  &6{money}\"\n" +
                    "  ready: \"&a&lReady!\"\n" +
                    "  not-ready: \"&c&lNot Ready\"\n" +
                    "  ready-lore: \"&7Click to toggle ready status.\"\n" +
                    "  add-money: \"&a&l[+] Add Money\"\n" +
                    "  remove-money: \"&c&l[-] Remove Money\"\n" +
                    "  left-click: \"&7Left click:  \"\n" +
                    "  right-click: \"&7Right click: \"\n" +
                    "  add-prefix: \"&a+\"\n" +
                    "  sub-prefix: \"&c-\"\n" +
                    "  current: \"&7Current: &6{money}\"\n" +
                    "  cancel-btn: \"&c&lCancel Trade\"\n" +
                    "  cancel-lore: \"&7Click to abort this trade.\"\n";

    /**
     * Uses the same sections and keys as DEFAULT_EN. It is written to disk only when the plugin
     * has no bundled lang/tr.yml, or when copying that resource fails.
     */
    private static final String DEFAULT_TR =
            "prefix: \"&8[&6&lHypeTrade&8] &r\"\n\n" +

                    "general:\n" +
                    "  player-only: \"&cBu komut sadece oyuncular tarafindan kullanilabilir.\"\n" +
                    "  no-permission: \"&cBu komutu kullanma iznin yok.\"\n" +
                    "  player-not-found: \"&cOyuncu bulunamadi veya cevrimdisi.\"\n" +
                    "  trade-self: \"&cKendinle takas yapamazzsin!\"\n" +
                    "  world-blacklisted: \"&cBu dunyada takas yapmak devre disi.\"\n" +
                    "  spectator-mode: \"&cIzleyici modundayken takas yapamazsin.\"\n\n" +

                    "help:\n" +
                    "  header: \"&6&m----------&6[ &e&lHypeTrade Yardim &6]&m----------\"\n" +
                    "  send: \"&e/trade &7<oyuncu>          &8>> &fIstek gonder\"\n" +
                    "  accept: \"&e/trade accept            &8>> &fKabul et\"\n" +
                    "  deny: \"&e/trade deny              &8>> &fReddet\"\n" +
                    "  cancel: \"&e/trade cancel            &8>> &fAktif takasini iptal et\"\n" +
                    "  stats: \"&e/trade stats [oyuncu]    &8>> &fTakas istatistikleri\"\n" +
                    "  reload: \"&c/trade reload            &8>> &f(Yonetici) Yeniden yukle\"\n" +
                    "  list: \"&c/trade list              &8>> &f(Yonetici) Aktif takaslar\"\n" +
                    "  forcecancel: \"&c/trade forcecancel <p>   &8>> &f(Yonetici) Zorla iptal\"\n\n" +

                    "request:\n" +
                    "  already-in-trade: \"&cZaten aktif bir takasin var!\"\n" +
                    "  target-in-trade: \"&c{target} zaten baska bir takasta!\"\n" +
                    "  pending-outgoing: \"&cZaten bekleyen bir istegin var.\"\n" +
                    "  pending-exists: \"&c{target} adli oyuncunun zaten bekleyen bir istegi var.\"\n" +
                    "  cooldown: \"&cTekrar takas yapmak icin &e{seconds}s &cbeklemelisin!\"\n" +
                    "  sent: \"&a{target} &eadli oyuncuya takas istegi gonderildi.\"\n" +
                    "  no-request: \"&cBekleyen takas istegin yok.\"\n" +
                    "  no-deny: \"&cReddedilecek bir sey yok.\"\n" +
                    "  denied-by-target: \"&c{target} takas istegini reddetti.\"\n" +
                    "  denied-self: \"&eTakas istegini reddettin.\"\n" +
                    "  expired-sender: \"&e{target} istegine zamaninda yanit vermedi.\"\n" +
                    "  expired-target: \"&eTakas istegin suresi doldu.\"\n" +
                    "  requester-offline: \"&cIstegi gonderen oyuncu cikti.\"\n" +
                    "  incoming-line1: \"&8&m                                        \"\n" +
                    "  incoming-line2: \"        &6&lTAKAS ISTEGI\"\n" +
                    "  incoming-line3: \"  &e{sender} &fseninle takas yapmak istiyor!\"\n" +
                    "  incoming-line4: \"  &a/trade accept &7kabul etmek icin\"\n" +
                    "  incoming-line5: \"  &c/trade deny &7reddetmek icin\"\n" +
                    "  incoming-line6: \"  &7({seconds}s &7icinde otomatik iptal)\"\n" +
                    "  incoming-line7: \"&8&m                                        \"\n\n" +

                    "trade:\n" +
                    "  no-active: \"&cAktif bir takasin yok.\"\n" +
                    "  cancelled: \"&cTakas iptal edildi: &7{reason}\"\n" +
                    "  content-changed: \"&eTakas icerigi degisti - geri sayim durduruldu!\"\n" +
                    "  insufficient-balance: \"&cYetersiz bakiye!\"\n" +
                    "  item-blacklisted: \"&cBu esya takasta kullanilamaz!\"\n" +
                    "  max-money: \"&cMaksimum takas para limiti &6{max}&c!\"\n" +
                    "  countdown-chat: \"&eTakas &6&l{seconds}s &eicinde tamamlanacak!\"\n" +
                    "  bossbar-title: \"&e&lTakas {seconds}s icinde tamamlaniyor...\"\n" +
                    "  completed: \"&a&lTakas basariyla tamamlandi!\"\n" +
                    "  received-money: \"&e&6{amount} &ealdiz.\"\n" +
                    "  title-complete-main: \"&a&lTAKAS TAMAM\"\n" +
                    "  title-complete-sub: \"&7Esyalar ve para aktarildi.\"\n" +
                    "  title-cancel-main: \"&c&lTAKAS IPTAL\"\n" +
                    "  title-cancel-sub: \"&7Esyalarin iade edildi.\"\n\n" +

                    "reason:\n" +
                    "  inventory-closed: \"Bir oyuncu menuyu kapatti.\"\n" +
                    "  player-quit: \"{player} oyundan cikti.\"\n" +
                    "  server-restart: \"Sunucu yeniden baslatiliyor.\"\n" +
                    "  player-cancelled: \"{player} takasi iptal etti.\"\n" +
                    "  balance-error: \"Takas tamamlanirken bakiye yetersiz kaldi.\"\n\n" +

                    "stats:\n" +
                    "  header: \"&6&m------&6[ &e&lTakas Istatistikleri: {player} &6]&m------\"\n" +
                    "  trades: \"&7Tamamlanan takas: &e{value}\"\n" +
                    "  items-sent: \"&7Gonderilen esya: &e{value}\"\n" +
                    "  items-received: \"&7Alinan esya: &e{value}\"\n" +
                    "  money-sent: \"&7Gonderilen para: &6{value}\"\n" +
                    "  money-received: \"&7Alinan para: &6{value}\"\n" +
                    "  no-data: \"&7{player} adli oyuncunun henuz takas istatistigi yok.\"\n\n" +

                    "admin:\n" +
                    "  reloaded: \"&aAyarlar ve dil dosyasi basariyla yeniden yuklendi.\"\n" +
                    "  list-header: \"&6Aktif takaslar &8({count}&8):\"\n" +
                    "  list-entry: \"  &e{p1} &7<-> &e{p2}\"\n" +
                    "  list-empty: \"&7Su anda aktif takas yok.\"\n" +
                    "  forcecancel-success: \"&a{player} adli oyuncunun takasi zorla iptal edildi.\"\n" +
                    "  forcecancel-not-found: \"&c{player} aktif bir takasta degil.\"\n\n" +

                    "gui:\n" +
                    "  title: \"&8Takas: &e{p1} &7<-> &e{p2}\"\n" +
                    "  skull-line1: \"&fTeklif edilen:\"\n" +
                    "  skull-line2: \"&7  Esya:  &e{items}\"\n" +
                    "  skull-line3: \"&7  Para:  &6{money}\"\n" +
                    "  ready: \"&a&lHazir!\"\n" +
                    "  not-ready: \"&c&lHazir Degil\"\n" +
                    "  ready-lore: \"&7Hazir durumunu degistirmek icin tikla.\"\n" +
                    "  add-money: \"&a&l[+] Para Ekle\"\n" +
                    "  remove-money: \"&c&l[-] Para Cikar\"\n" +
                    "  left-click: \"&7Sol tik:  \"\n" +
                    "  right-click: \"&7Sag tik: \"\n" +
                    "  add-prefix: \"&a+\"\n" +
                    "  sub-prefix: \"&c-\"\n" +
                    "  current: \"&7Mevcut: &6{money}\"\n" +
                    "  cancel-btn: \"&c&lTakasi Iptal Et\"\n" +
                    "  cancel-lore: \"&7Bu takasi sonlandirmak icin tikla.\"\n";

    // ========================================================

    public LanguageManager(HypeTrade plugin) {
        // Only stores the plugin. No file is read or created until load() is called.
        this.plugin = plugin;
    }

    /**
     * Loads (or reloads) the language files from disk.
     * Safe to call multiple times - reads fresh from disk each time.
     */
    public void load() {
        // The code is lowercased, so "TR" in the config selects tr.yml. A code with no matching
        // file, for example "de", gives an empty configuration, so every key then falls through to
        // English.
        currentLang = plugin.getConfig().getString("language", "en").toLowerCase();

        // Ensure both default language files exist in the plugin's lang/ folder
        ensureLangFile("en", DEFAULT_EN);
        // Only the two built-in languages are generated. Any other language file has to be placed
        // in the lang folder by hand.
        ensureLangFile("tr", DEFAULT_TR);

        // Load active language (from file, not from JAR)
        lang = loadFromDisk(currentLang);

        // English is always the fallback
        fallback = loadFromDisk("en");
    }

    /**
     * Returns the raw (colour-translated) string for the given translation key.
     * Falls through to the English file if the key is missing in the active language.
     *
     * @param key Dot-notation key, e.g. {@code "request.sent"}
     * @return Colour-coded string, or an empty string if the key is entirely missing.
     */
    public String raw(String key) {
        // getString returns null when the key is absent or its value is not a string, and in both
        // cases the lookup moves on to English.
        String value = lang.getString(key);
        // English covers keys that are missing from a partly translated file. If the active
        // language is English, this second lookup reads the same file again and finds nothing new.
        if (value == null) value = fallback.getString(key);
        if (value == null) {
            // The warning is logged on every call with the missing key, not once. Returning ""
            // instead of null lets callers concatenate and call replace on the result without a
            // null check.
            plugin.getLogger().warning("[HypeTrade] Missing language key: " + key);
            return "";
        }
        // Colour translation happens here, before any placeholder substitution. Values inserted
        // later therefore keep their '&' characters as plain text.
        return colorize(value);
    }

    /**
     * Returns a coloured string with placeholder substitution applied.
     * Placeholders must be given as alternating key/value strings.
     * <p>
     * Example: {@code lm.raw("request.sent", "{target}", "Steve")}
     */
    public String raw(String key, String... placeholders) {
        // Traced example: raw("request.sent", "{target}", "Steve") with the English defaults first
        // gives "§aTrade request sent to §e{target}§a." and then "§aTrade request sent to
        // §eSteve§a.". A player name containing "&a" stays literal because colorize has already
        // run.
        return replace(raw(key), placeholders);
    }

    /**
     * Returns a coloured, prefix-prepended message ready to send to players.
     *
     * @param key Translation key, e.g. {@code "trade.completed"}
     */
    public String msg(String key) {
        // Makes two separate lookups, so each one can fall back or warn on its own. If the key is
        // missing, the result is the prefix alone. If the prefix is missing, the result is the
        // bare message.
        return raw("prefix") + raw(key);
    }

    /**
     * Returns a coloured, prefix-prepended message with placeholders substituted.
     */
    public String msg(String key, String... placeholders) {
        // Substitution runs over the whole string, prefix included, so a placeholder token that
        // appears in the prefix is replaced too.
        return replace(msg(key), placeholders);
    }

    /**
     * Returns the lowercased code read by the last load(), even when no file exists for it. It is
     * null before load() has run.
     */
    public String getCurrentLang() {
        return currentLang;
    }

    // --------------------------------------------------------

    private String replace(String text, String[] pairs) {
        // Walks the arguments two at a time as token/value. The i + 1 < length test drops an
        // unpaired trailing token. With three arguments only the first pair is applied, because at
        // i = 2 the check 3 < 3 fails. With no arguments the text comes back unchanged.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // String.replace matches literally, not as a regex, and replaces every occurrence.
            // Pairs are applied in order, so a value that itself contains a later token, such as
            // "{p2}", is also rewritten by the later pair.
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        return text;
    }

    /**
     * Loads a language file directly from disk {@code <data folder>/lang/{code}.yml}.
     * Returns an empty {@link YamlConfiguration} if the file does not exist yet.
     */
    private FileConfiguration loadFromDisk(String code) {
        // The path is resolved under the plugin's data folder. It matches the location that
        // ensureLangFile writes to, so a file created there is the one read back here.
        File file = new File(plugin.getDataFolder(), "lang/" + code + ".yml");
        if (!file.exists()) {
            // An empty configuration answers null to every getString. For the active language that
            // sends every lookup to English; for English it makes raw() return "" with a warning.
            return new YamlConfiguration();
        }
        // Parsing is done again from disk on every load(), so manual edits to the files take
        // effect after a reload.
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Ensures a language file exists in the plugin's data folder.
     * <ol>
     *   <li>If the file is already present, do nothing.</li>
     *   <li>Try to copy the matching {@code lang/{code}.yml} resource from the JAR.</li>
     *   <li>If no such resource exists or copying fails, write the built-in
     *       {@code defaultContent} string as an auto-generated fallback.</li>
     * </ol>
     */
    private void ensureLangFile(String code, String defaultContent) {
        // The folder and file paths are built the same way as in loadFromDisk, so both methods
        // work on the same lang/<code>.yml.
        File langDir = new File(plugin.getDataFolder(), "lang");
        File langFile = new File(langDir, code + ".yml");

        // The boolean returned by mkdirs is not checked. If the folder cannot be created, the
        // writes below fail and are logged as IOExceptions.
        if (!langDir.exists()) langDir.mkdirs();  // creates folder + parents
        // An existing file is never overwritten, so server edits persist. It also means keys added
        // later to the defaults reach only files created after that point.
        if (langFile.exists()) return;             // already on disk - don't overwrite

        // 1. Try to copy from the JAR resources
        InputStream in = plugin.getResource("lang/" + code + ".yml");
        // getResource returns null when the jar does not bundle this file, and in that case the
        // copy is skipped and the built-in string is written instead.
        if (in != null) {
            // The Java 9 form try (in; ...) closes the resource stream as well as the output
            // stream, whether or not the copy succeeds.
            try (in; OutputStream out = new FileOutputStream(langFile)) {
                // Copies in 1024-byte chunks. read returns -1 at end of stream, and only the first
                // read bytes of each chunk are written, so a short final chunk is not padded.
                byte[] buf = new byte[1024];
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                }
                // Returning here on a successful copy keeps step 2 from replacing the bundled file
                // with the built-in string.
                return;
            } catch (IOException e) {
                // After a failed copy, execution falls through to step 2. A partly written file is
                // truncated there, because FileWriter opens the file without append mode.
                plugin.getLogger().log(Level.WARNING,
                        "[HypeTrade] Could not copy lang/" + code + ".yml from JAR", e);
            }
        }

        // 2. Fallback: write the built-in default content as a plain YAML file
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(langFile))) {
            // The string is written exactly as it is. Its '&' codes stay in the file and are
            // translated only when a key is read through raw().
            bw.write(defaultContent);
            plugin.getLogger().info("[HypeTrade] Created default lang/" + code + ".yml");
        } catch (IOException e) {
            // If this write also fails, the file may be missing, and loadFromDisk then hands back
            // an empty configuration for this code.
            plugin.getLogger().log(Level.SEVERE,
                    "[HypeTrade] Could not create lang/" + code + ".yml", e);
        }
    }

    /**
     * Called only by raw(key), on the text returned by the lookup.
     */
    private String colorize(String text) {
        // Every '&' is turned into the section sign, not only those followed by a valid code:
        // "&aHi" becomes "§aHi" and "R&D" becomes "R§D". There is no escape sequence for a literal
        // '&'.
        return text.replace("&", "\u00a7");
    }
}
