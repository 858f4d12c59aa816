/*
 * Runs one summoned Apprentice weapon for the length of a cast session. start builds the entity
 * that matches the GunKind, attaches a GunBinding to it, places it at the kind's standby spot
 * beside the anchor and spawns it. Some kinds fire right away. tick then fires any later shots on
 * a fixed tick schedule. close ends the movement restriction and either releases or discards the
 * weapon. The fields weapon, binding, age and fired are shared by all three calls, so start must
 * succeed before tick or close can act on a weapon, and every shot runs through binding.run.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MovementRestrictions;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.breachingenemy.BreachingEnemyShotgunEntity;
import jp.aquafactory.apprenticecodex.spell.bulletstream.BulletStreamMinigunEntity;
import jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFireRifleEntity;
import jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobatSmgEntity;
import jp.aquafactory.apprenticecodex.spell.fujin.FujinKatanaEntity;
import jp.aquafactory.apprenticecodex.spell.lethalassault.LethalAssaultRifleEntity;
import jp.aquafactory.apprenticecodex.spell.quickarms.QuickArmsHandgunEntity;
import jp.aquafactory.apprenticecodex.spell.silentassassin.SilentAssassin;
import jp.aquafactory.apprenticecodex.spell.silentassassin.SilentAssassinRifleEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import jp.aquafactory.apprenticecodex.utility.SummonedFirearmTools;

/** Bounded execution over Apprentice's summoned-weapon entities. */
public final class GunExecution implements CastExecution {
    private final Resolution ctx;
    private final ExecutionAnchor anchor;
    private final GunKind kind;
    /**
     * Only RIFLE reads this: when true, the rifle fires once inside start instead of firing aimed
     * shots every ten ticks.
     */
    private final boolean single;
    /**
     * Cap on fired for QUICK and for a RIFLE that is not single; the other kinds ignore it.
     */
    private final int shots;
    private SummonWeaponEntity weapon;
    private GunBinding binding;
    /**
     * Counts the ticks that passed the validity check in tick; it drives the QUICK and RIFLE
     * firing schedules.
     */
    private int age;
    /**
     * Shots fired so far for QUICK and RIFLE; for SILENT it is only a 0/1 flag marking that the
     * spell's own shot has run.
     */
    private int fired;

    public GunExecution(Resolution ctx, ExecutionAnchor anchor, GunKind kind, boolean single, int shots) {
        this.ctx = ctx; this.anchor = anchor; this.kind = kind; this.single = single; this.shots = shots;
    }

    @Override public List<ExecutionClaim> claims(CastSession s) {
        // Only MINIGUN, DUAL and FUJIN, and only with a live anchor entity, claim a channel on
        // that entity; every other case claims nothing.
        return kind.continuous() && anchor.entity() != null ? List.of(ExecutionClaim.channel(anchor.entity())) : List.of();
    }

    @Override public boolean start(CastSession s) {
        float damage = kind.damage(ctx);
        var world = ctx.world(); var owner = ctx.damageOwner();
        // MISSILE has no branch here and reaches default, which throws with the kind's name.
        weapon = switch (kind) {
            case QUICK -> {
                var gun = new QuickArmsHandgunEntity(EntityRegistry.QUICK_ARMS_HANDGUN.get(), world, owner);
                gun.setRange(24.0f);
                gun.setFireStandby(5, damage);
                // The first QUICK shot counts as already fired, so tick can add at most shots
                // minus one more.
                fired = 1; yield gun;
            }
            case RIFLE -> {
                var gun = new CommenceFireRifleEntity(EntityRegistry.COMMENCE_FIRE_RIFLE.get(), world, owner);
                gun.setDamage(damage, 200); yield gun;
            }
            case SHOTGUN -> {
                var gun = new BreachingEnemyShotgunEntity(EntityRegistry.BREACHING_ENEMY_SHOTGUN.get(), world, owner);
                gun.setDamage(damage); gun.setRange(8.0f); gun.setCount(12); yield gun;
            }
            case MINIGUN -> {
                var gun = new BulletStreamMinigunEntity(EntityRegistry.BULLET_STREAM_MINIGUN.get(), world, owner);
                gun.setDamage(damage); gun.setSpellLevel(0); gun.setRange(32.0f); gun.setSpinUpDelayTick(40); yield gun;
            }
            case DUAL -> {
                var gun = new DualAcrobatSmgEntity(EntityRegistry.DUAL_ACROBAT_SMG.get(), world, owner);
                gun.setDamage(damage); gun.setRange(16.0f); yield gun;
            }
            // SILENT gets no damage or range here and is built with the caster rather than the
            // damage owner; its shot happens on the first tick.
            case SILENT -> new SilentAssassinRifleEntity(EntityRegistry.SILENT_ASSASSIN_RIFLE.get(), world, ctx.caster());
            case LETHAL -> {
                var gun = new LethalAssaultRifleEntity(EntityRegistry.LETHAL_ASSAULT_RIFLE.get(), world, owner);
                gun.startFiring(damage); yield gun;
            }
            case FUJIN -> {
                var blade = new FujinKatanaEntity(EntityRegistry.FUJIN_KATANA.get(), world, owner);
                blade.setDamage(damage); blade.setProjectileRange(10.0f); yield blade;
            }
            default -> throw new IllegalArgumentException(kind.name());
        };
        binding = new GunBinding(ctx, anchor, kind, s, weapon);
        ((NativeGunState) weapon).briraRex$gun(binding);
        weapon.setCombatOwnerUuid(owner.getUUID());
        // The weapon is placed at the binding's standby position facing the anchor sample's
        // direction. setOldPosAndRot then copies that spot into the previous-position fields, so
        // client interpolation does not start from the entity's default position.
        ApprenticeAnchors.place(weapon, binding.standby(), anchor.sample().direction());
        weapon.setOldPosAndRot();
        // The weapon is given the session's remaining ticks plus 15; if the spawn fails, start
        // reports failure before anything is fired.
        if (!EffectResources.spawnOnce(ctx, weapon, s.remainingTicks() + 15)) return false;
        // The shotgun always fires its single blast as soon as it spawns.
        if (kind == GunKind.SHOTGUN) binding.run(() -> {
            var shotgun = (BreachingEnemyShotgunEntity)weapon;
            shotgun.prepareForFire(); shotgun.fire(world);
        });
        if (kind == GunKind.RIFLE && single) binding.run(() -> fireRifle((CommenceFireRifleEntity)weapon));
        // Continuous kinds lock the anchor entity's movement for the rest of the session; close
        // releases the lock under the same session id.
        if (kind.continuous()) MovementRestrictions.begin(anchor.entity(), s.id(), s.remainingTicks());
        return true;
    }

    @Override public boolean tick(CastSession s) {
        // Returns true once the weapon is gone or the anchor is no longer valid. Otherwise it
        // returns false every tick, even after all shots are spent, so running out of ammo does
        // not end the cast from here.
        if (weapon == null || weapon.isRemoved() || !anchor.valid(ctx.world(), s.context())) return true;
        age++;
        if (kind == GunKind.SILENT && fired == 0) {
            // The spell's own completion path performs the shot against this rifle, using a fresh
            // MagicData.
            binding.run(() -> ((SilentAssassin)ctx.spell()).onCastCompleteWithWeapon(
                    ctx.world(), ctx.level(), ctx.caster(), new MagicData(), false, (SilentAssassinRifleEntity)weapon));
            fired = 1;
        }
        // Shots fall at ages 10, 15, 20 and so on. With shots = 4 and fired starting at 1, the
        // shots come at ages 10, 15 and 20, and then fired reaches 4.
        if (kind == GunKind.QUICK && fired < shots && age >= 10 && (age - 10) % 5 == 0) {
            binding.run(() -> ((QuickArmsHandgunEntity)weapon).fire(ctx.world(), kind.damage(ctx)));
            fired++;
        }
        if (kind == GunKind.RIFLE && !single && fired < shots) {
            binding.run(() -> {
                var gun = (CommenceFireRifleEntity)weapon;
                RaycastTools.TargetResult result = SummonedFirearmTools.resolveAssistedAim(ctx.damageOwner(), 64.0D,
                        e -> CombatTools.isValidCombatTarget(e, ctx.damageOwner()));
                // The reticle phase runs 1 to 10 and restarts each cycle (age 13 gives 3), so it
                // shows 10 on exactly the tick where age % 10 == 0 and a shot fires.
                gun.setCastingReticleEffect((age - 1) % 10 + 1, 10, result.hitPosition());
                if (age % 10 == 0) { fireRifle(gun); fired++; }
            });
        }
        return false;
    }

    /**
     * Resolves an assisted aim up to 64 blocks from the damage owner, limited to valid combat
     * targets. It damages any hit entity, passing the headshot flag, and then plays the shot with
     * the hit type mapped to the rifle's own enum. Any result that is neither a block nor a living
     * entity is shown as a MISS.
     */
    private void fireRifle(CommenceFireRifleEntity gun) {
        RaycastTools.TargetResult result = SummonedFirearmTools.resolveAssistedAim(
                ctx.damageOwner(), 64.0D, e -> CombatTools.isValidCombatTarget(e, ctx.damageOwner()));
        boolean head = SummonedFirearmTools.isHeadShot(result);
        if (result.hitEntity() != null) gun.damageTarget(result.hitEntity(), head, ctx.world());
        CommenceFireRifleEntity.HitTypes type = switch (result.hitType()) {
            case BLOCK -> CommenceFireRifleEntity.HitTypes.BLOCK;
            case LIVING_ENTITY -> CommenceFireRifleEntity.HitTypes.ENTITY;
            default -> CommenceFireRifleEntity.HitTypes.MISS;
        };
        gun.fire(result.hitPosition(), ctx.world(), type, head);
    }

    @Override public void close(CastSession s, CastSession.EndReason reason) {
        // The restriction is ended for every kind and every end reason, including sessions that
        // never began one.
        MovementRestrictions.end(anchor.entity(), s.id());
        if (weapon == null) return;
        // The binding is marked as ending before the weapon is released or discarded.
        if (binding != null) binding.ending = true;
        boolean normal = reason == CastSession.EndReason.COMPLETED || reason == CastSession.EndReason.EXPIRED;
        // A session that completes or expires lets the weapon release normally; any other end
        // reason discards it outright.
        if (normal) weapon.releaseWeapon(); else weapon.discard();
    }
}
