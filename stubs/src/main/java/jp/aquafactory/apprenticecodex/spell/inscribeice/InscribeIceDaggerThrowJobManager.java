// Stand-in for Apprentice's Codex InscribeIceDaggerThrowJobManager: keeps the running dagger throws of each level and ticks them.
package jp.aquafactory.apprenticecodex.spell.inscribeice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public final class InscribeIceDaggerThrowJobManager {
    private InscribeIceDaggerThrowJobManager() {
    }

    private static final Map<ServerLevel, List<InscribeIceDaggerThrowJob>> JOBS = new WeakHashMap<>();

    public static synchronized void submit(ServerLevel level, InscribeIceDaggerThrowJob job) {
        JOBS.computeIfAbsent(level, l -> new ArrayList<>()).add(job);
    }

    public static synchronized List<InscribeIceDaggerThrowJob> jobs(ServerLevel level) {
        return List.copyOf(JOBS.getOrDefault(level, List.of()));
    }

    public static synchronized void tick(ServerLevel level) {
        List<InscribeIceDaggerThrowJob> jobs = JOBS.get(level);
        if (jobs == null) return;
        for (InscribeIceDaggerThrowJob job : List.copyOf(jobs)) job.tick(level);
        jobs.removeIf(InscribeIceDaggerThrowJob::isDone);
    }
}
