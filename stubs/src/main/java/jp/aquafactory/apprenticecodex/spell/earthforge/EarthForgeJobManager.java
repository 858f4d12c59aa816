// Stand-in for Apprentice's Codex EarthForgeJobManager: keeps the running Earth Forge jobs of each level and ticks them.
package jp.aquafactory.apprenticecodex.spell.earthforge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public final class EarthForgeJobManager {
    private EarthForgeJobManager() {
    }

    private static final Map<ServerLevel, List<EarthForgeJob>> JOBS = new WeakHashMap<>();

    public static synchronized void submit(ServerLevel level, EarthForgeJob job) {
        JOBS.computeIfAbsent(level, l -> new ArrayList<>()).add(job);
    }

    public static synchronized List<EarthForgeJob> jobs(ServerLevel level) {
        return List.copyOf(JOBS.getOrDefault(level, List.of()));
    }

    /** Runs one step of every job of the level and drops the finished ones. */
    public static synchronized void tick(ServerLevel level) {
        List<EarthForgeJob> jobs = JOBS.get(level);
        if (jobs == null) return;
        for (EarthForgeJob job : jobs) job.tick(level);
        jobs.removeIf(EarthForgeJob::isDone);
    }
}
