// Stand-in for Apprentice's Codex LightningArrowFlight: a lightning arrow's straight flight (origin, direction, speed, range, seed), storable in a tag.
package jp.aquafactory.apprenticecodex.spell.lightningarrow;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public record LightningArrowFlight(Vec3 origin, Vec3 direction, double speed, double range, long seed) {
    /** Where the arrow is after the given ticks of flight (never past its range). */
    public Vec3 positionAt(double ticks) {
        return origin.add(direction.scale(Math.min(range, ticks * speed)));
    }

    public CompoundTag encode() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("ox", origin.x);
        tag.putDouble("oy", origin.y);
        tag.putDouble("oz", origin.z);
        tag.putDouble("dx", direction.x);
        tag.putDouble("dy", direction.y);
        tag.putDouble("dz", direction.z);
        tag.putDouble("speed", speed);
        tag.putDouble("range", range);
        tag.putString("seed", Long.toString(seed));
        return tag;
    }

    public static LightningArrowFlight decode(CompoundTag tag) {
        String seed = tag.getString("seed");
        return new LightningArrowFlight(new Vec3(tag.getDouble("ox"), tag.getDouble("oy"), tag.getDouble("oz")),
                new Vec3(tag.getDouble("dx"), tag.getDouble("dy"), tag.getDouble("dz")), tag.getDouble("speed"), tag.getDouble("range"),
                seed.isEmpty() ? 0L : Long.parseLong(seed));
    }
}
