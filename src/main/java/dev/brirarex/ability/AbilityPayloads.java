/*
 * Turns a resolved cast target into one of five spawned or instant effects, each scaled by the
 * cast's augment multipliers. apply finds the impact point, which is the hit entity's position or
 * the hit location, and fails on an unloaded chunk. It then runs the chosen case inside
 * SpellPower.scoped, using a damage profile built from the cast context and the current school.
 * Spawning cases hand their entity to EffectResources.spawnAbility and yield false when it
 * refuses. damage and duration supply the shared scaling, and sound plays registry sounds by id.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.platform.AbilityEffects;
import dev.brirarex.platform.Locations;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.undead_spawner.UndeadRiftEntity;
import io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.fire_orb.OminousFireOrbEntity;
import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;
import io.redspace.ironsspellbooks.entity.spells.wall_of_fire.WallOfFireEntity;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AbilityPayloads {
    /**
     * Cap on counted summons, and also the upper bound on how many undead a rift is told to spawn.
     */
    public static final int SUMMON_LIMIT = 12;

    /**
     * Counts the owner's summons, leaving out only ids that resolve to an UndeadRiftEntity; ids
     * that resolve to no entity still count. Example: 11 other summons plus 3 rifts counts 11, so
     * there is still room.
     */
    public static boolean hasSummonRoom(ServerLevel world, LivingEntity owner) {
        return SummonManager.getSummons(owner).stream()
            .filter(id -> !(world.getEntity(id) instanceof UndeadRiftEntity)).count() < SUMMON_LIMIT;
    }

    /**
     * Every timed value below multiplies its base tick count by this scale.
     */
    public static double duration(SpellStats stats) {
        return AugmentScaling.duration(stats.getDurationMultiplier());
    }

    /**
     * Adds 2 per amplify step to the base, then scales by the caster's power multiplier for the
     * Flaming Strike spell; a negative result clamps to 0. Example: base 7.5, amplify 1 and
     * multiplier 1.2 give (7.5 + 2) * 1.2 = 11.4.
     */
    public static float damage(LivingEntity caster, double amplify, float base) {
        double scale = SpellRegistry.FLAMING_STRIKE_SPELL.get().getEntityPowerMultiplier(caster);
        return (float) Math.max(0.0, (base + 2 * amplify) * scale);
    }

    /**
     * Returns true only when the chosen effect took place. A null target, an unloaded target
     * chunk, or an ability with no case here (FIERY_DAGGER falls to default) returns false.
     */
    public static boolean apply(IronAbility ability, ServerLevel world, CastContext frame, SpellStats stats) {
        HitResult hit = frame.target();
        if (hit == null) return false;
        // Entity hits use the entity's position rather than the hit vector, so the effect centres
        // on the target itself.
        Vec3 point = hit instanceof EntityHitResult entity ? entity.getEntity().position() : hit.getLocation();
        if (!world.hasChunkAt(BlockPos.containing(point))) return false;
        var damage = new SpellPower.Profile(frame, SchoolDamage.current());
        return SpellPower.scoped(damage, () -> switch (ability) {
            case UNDEAD_RIFT -> {
                // Checked before anything is built, so a full summon roster spawns nothing.
                if (!hasSummonRoom(world, frame.caster())) yield false;
                // The ground-snapped position gets its own chunk check, because it can land in a
                // different chunk from the original point.
                Vec3 pos = Utils.moveToRelativeGroundLevel(world, point, 4, 10);
                if (!world.hasChunkAt(BlockPos.containing(pos))) yield false;
                UndeadRiftEntity rift = new UndeadRiftEntity(world);
                rift.moveTo(pos);
                rift.setDelay(20);
                // Spawn count is 5 plus the amplify multiplier, truncated and clamped to
                // 1..SUMMON_LIMIT. Amplify 2.5 gives 7; amplify -10 gives 1.
                rift.setSummonsToSpawn((int) Math.max(1, Math.min(SUMMON_LIMIT, 5 + stats.getAmpMultiplier())));
                SummonManager.setOwner(rift, frame.caster());
                // Only a living, non-allied hit entity becomes the forced target; block hits leave
                // it unset.
                if (hit instanceof EntityHitResult current && current.getEntity() instanceof LivingEntity target && !Allies.areAllies(frame.caster(), target)) rift.setForcedTarget(target);
                // Faces the rift the way the executor looks, falling back to the caster when there
                // is no executor.
                rift.setYRot(frame.executor() == null ? frame.caster().getYHeadRot() : frame.executor().getYHeadRot());
                // Summon lifetime is 6000 ticks times the duration scale, stored under a
                // persistent key.
                rift.getPersistentData().putInt("irons_nouveau_summon_duration", EffectResources.ticks(6_000d * duration(stats)));
                // On a refused spawn, the rift registered by setOwner is passed to removeSummon,
                // and the case fails with no particles or sound.
                if (!EffectResources.spawnAbility(ability, world, frame, rift, 600, false)) {
                    SummonManager.removeSummon(rift);
                    yield false;
                }
                world.sendParticles(ParticleTypes.LARGE_SMOKE, pos.x, pos.y + 1, pos.z, 35, .1, .3, .1, .1);
                sound(world, pos, "minecraft:entity.vex.ambient", 1, .75f);
                yield true;
            }
            case DAGGER_ZONE -> {
                // The dagger is a source for createDaggerZone: it is spawned, builds the zone at
                // the point inside prepaidChildren with a budget of 600 ticks times duration, and
                // is then discarded.
                FieryDaggerEntity entity = new FieryDaggerEntity(world);
                entity.setOwner(frame.damageOwner());
                entity.moveTo(point);
                entity.setDamage(damage(frame.caster(), stats.getAmpMultiplier(), 7.5f));
                // Explosion radius is 5 plus the AOE multiplier, clamped to 1..12.
                entity.setExplosionRadius((float) Math.max(1, Math.min(12, 5 + stats.getAoeMultiplier())));
                entity.delay = EffectResources.ticks(20d * duration(stats));
                // The raw duration scale is saved on the entity as well as applied to the 20-tick
                // delay.
                entity.getPersistentData().putDouble("irons_nouveau_duration_scale", duration(stats));
                if (!EffectResources.spawnAbility(ability, world, frame, entity, 600, true)) yield false;
                EffectResources.prepaidChildren(entity, EffectResources.ticks(600d * duration(stats)), () -> entity.createDaggerZone(point));
                entity.discard();
                yield true;
            }
            case RING_OF_FIRE -> {
                // Radius is 5 plus the AOE multiplier, clamped to 1..16.
                double radius = Math.max(1, Math.min(16, 5 + stats.getAoeMultiplier()));
                var anchors = new ArrayList<Vec3>();
                // Builds nine anchors from angle 0 to 2π in steps of π/4, so the ninth repeats the
                // first and closes the ring. Example: radius 5 around x = 0, z = 0 puts anchor 2
                // at x = 0, z = 5 before ground snapping. One anchor in an unloaded chunk cancels
                // the whole ring.
                for (int i = 0; i <= 8; i++) {
                    Vec3 candidate = point.add(Math.cos(i * Math.PI / 4) * radius, 0, Math.sin(i * Math.PI / 4) * radius);
                    if (!world.hasChunkAt(BlockPos.containing(candidate))) yield false;
                    anchors.add(Utils.moveToRelativeGroundLevel(world, candidate, 8));
                }
                WallOfFireEntity wall = new WallOfFireEntity(world, frame.damageOwner(), anchors, damage(frame.caster(), stats.getAmpMultiplier(), 10));
                wall.setPos(point);
                // Lifetime is 240 ticks times duration, set through the WallLifetime view;
                // spawnAbility is given two ticks more than this.
                int ticks = EffectResources.ticks(240d * duration(stats));
                ((WallLifetime) wall).briraRex$lifetime(ticks);
                yield EffectResources.spawnAbility(ability, world, frame, wall, ticks + 2, false);
            }
            case OMINOUS_FIRE_ORB -> {
                // Fuse is 500 ticks times duration and damage uses base 120. Radius is 12 plus
                // twice the AOE multiplier, clamped to 1..32, so AOE 3 gives 18.
                OminousFireOrbEntity entity = new OminousFireOrbEntity(world);
                entity.setOwner(frame.damageOwner());
                entity.setPos(point);
                entity.setChargeTime(20);
                entity.setFuse(EffectResources.ticks(500d * duration(stats)));
                entity.setHealth(150);
                entity.setDamage(damage(frame.caster(), stats.getAmpMultiplier(), 120));
                entity.setRadius((float) Math.max(1, Math.min(32, 12 + 2 * stats.getAoeMultiplier())));
                // The lifetime passed covers the 20-tick charge, the fuse, and 20 more ticks.
                if (!EffectResources.spawnAbility(ability, world, frame, entity, entity.getChargeTime() + entity.getFuse() + 20, true)) yield false;
                sound(world, point, "irons_spellbooks:fire_boss_fireball", 2, 1);
                sound(world, point, "irons_spellbooks:soulcaller_toll_success", 2, .75f);
                yield true;
            }
            case EXPULSION -> {
                // Radius is 4 plus the AOE multiplier, clamped to 1..16. The box query is a cube,
                // so the squared-distance check below keeps only entities inside the sphere; the
                // caster and allies are excluded by the filter.
                double radius = Math.max(1, Math.min(16, 4 + stats.getAoeMultiplier()));
                for (Entity entity : world.getEntities(frame.caster(), new AABB(point, point).inflate(radius),
                    test -> test.isAlive() && !test.isSpectator() && !Allies.areAllies(frame.caster(), test))) {
                    double distance = entity.distanceToSqr(point);
                    if (distance >= radius * radius) continue;
                    double resistance = entity instanceof LivingEntity living ? 1 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 1;
                    // The push points from the point to the entity's box centre, lifted by 0.1.
                    // Strength is 1 - d²/r² + 0.6 * (1 - knockback resistance), floored at 0, then
                    // times 1 + 0.2 * amplify, floored at 0.1. Example: r = 4, d² = 4, resistance
                    // 0 and amplify 0 give 1.35.
                    Vec3 push = entity.getBoundingBox().getCenter().subtract(point).normalize().add(0, .1, 0)
                        .scale(Math.max(0, 1 - distance / (radius * radius) + .6 * resistance) * Math.max(.1, 1 + .2 * stats.getAmpMultiplier()));
                    entity.setDeltaMovement(entity.getDeltaMovement().add(push));
                    // hurtMarked flags the velocity change for syncing, and players are also sent
                    // the motion packet directly.
                    entity.hurtMarked = true;
                    if (entity instanceof ServerPlayer player) player.connection.send(new ClientboundSetEntityMotionPacket(entity));
                }
                AbilityEffects.gust(world, point);
                yield true;
            }
            default -> false;
        });
    }

    /**
     * Plays only when the registry lookup is non-null. Passing a null player excludes no listener.
     */
    public static void sound(ServerLevel world, Vec3 point, String id, float volume, float pitch) {
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(Locations.id(id));
        if (sound != null) world.playSound(null, BlockPos.containing(point), sound, SoundSource.PLAYERS, volume, pitch);
    }

    private AbilityPayloads() {}
}
