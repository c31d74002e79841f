// Stand-in for the Paper API (stubs/, see README).
package org.bukkit.boss;

public enum BarColor { GREEN, YELLOW, RED }
