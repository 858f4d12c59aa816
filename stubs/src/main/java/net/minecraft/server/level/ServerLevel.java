// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server-side level that ticks its entities and records particles sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel() {
        this(Level.OVERWORLD);
    }

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist,
            double zDist, double speed) {
    }

    /** Every particle batch sent from this level, in order. */
    public List<SentParticles> particles() {
        return Collections.unmodifiableList(particles);
    }

    /** Records the particles; returns how many players they were sent to. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist,
            double yDist, double zDist, double speed) {
        particles.add(new SentParticles(particle, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }

    @Override
    protected void showParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }

    /** One game tick: advances the game time, then ticks every entity (unless an EntityTickEvent.Pre listener cancels it). */
    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
