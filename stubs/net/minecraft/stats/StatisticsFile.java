// Stand-in for Minecraft 1.7.10: StatisticsFile, a server player's statistics (kept in memory only).
package net.minecraft.stats;

public class StatisticsFile extends StatFileWriter {
}
