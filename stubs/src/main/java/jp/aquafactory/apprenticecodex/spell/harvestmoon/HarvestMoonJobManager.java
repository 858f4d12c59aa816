// Stand-in for Apprentice's Codex HarvestMoonJobManager: keeps the running Harvest Moon jobs of each level and ticks them.
package jp.aquafactory.apprenticecodex.spell.harvestmoon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public final class HarvestMoonJobManager {
    private HarvestMoonJobManager() {
    }

    private static final Map<ServerLevel, List<HarvestMoonJob>> JOBS = new WeakHashMap<>();

    public static synchronized void submit(ServerLevel level, HarvestMoonJob job) {
        JOBS.computeIfAbsent(level, l -> new ArrayList<>()).add(job);
    }

    public static synchronized List<HarvestMoonJob> jobs(ServerLevel level) {
        return List.copyOf(JOBS.getOrDefault(level, List.of()));
    }

    public static synchronized void tick(ServerLevel level) {
        List<HarvestMoonJob> jobs = JOBS.get(level);
        if (jobs == null) return;
        for (HarvestMoonJob job : jobs) job.tick(level);
        jobs.removeIf(HarvestMoonJob::isDone);
    }
}
