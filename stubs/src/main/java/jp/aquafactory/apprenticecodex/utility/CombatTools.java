// Stand-in for Apprentice's Codex CombatTools: who counts as a combat target, damage sources and spell damage.
package jp.aquafactory.apprenticecodex.utility;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CombatTools {
    private CombatTools() {
    }

    public enum KnockbackTypes { DEFAULT, NONE }

    /** Which targets the owner's attacks spare. */
    public enum CombatTargetPolicy { DEFAULT, ALLOW_OWNED }

    /** A living, present target other than the attacker that the attacker's policy does not protect. */
    public static boolean isValidCombatTarget(Entity target, Entity attacker) {
        if (!(target instanceof LivingEntity living) || !living.isAlive() || living.isSpectator() || target == attacker) return false;
        if (target instanceof Player player && player.isCreative()) return false;
        return !isProtectedCombatTarget(target, attacker, CombatTargetPolicy.DEFAULT);
    }

    /** The owner itself, and summons the owner controls, are protected from the owner's attacks. */
    public static boolean isProtectedCombatTarget(Entity target, Entity owner, CombatTargetPolicy policy) {
        if (owner == null) return false;
        if (target == owner) return true;
        return policy == CombatTargetPolicy.DEFAULT && target instanceof SummonWeaponEntity weapon
                && owner.getUUID().equals(weapon.getCombatOwnerUuid());
    }

    /** A mob that may turn on the player: any mob other than the player itself. */
    public static boolean canBeHostileToMe(LivingEntity target, LivingEntity me) {
        return target != me && target instanceof Mob && target.isAlive();
    }

    /** The nearest valid combat target along the entity's look, or null. */
    public static Entity findLookCombatTarget(Entity looker, double range, double width) {
        return RaycastTools.raycast(looker, looker.getLookAngle(), range, width,
                e -> isValidCombatTarget(e, looker)).hitEntity();
    }

    /** The entity that takes damage for a hit entity (multipart parents); every stand-in entity is whole. */
    public static Entity resolutePartEntity(Entity entity) {
        return entity;
    }

    public static DamageSource getDamageSource(Level level, Entity direct, Entity attacker, ResourceKey<DamageType> type) {
        return new DamageSource(DamageTypes.holder(type), direct, attacker == null ? direct : attacker);
    }

    public static DamageSource getDamageSource(Level level, Entity attacker, ResourceKey<DamageType> type) {
        return getDamageSource(level, attacker, attacker, type);
    }

    /** Hurts the target and, unless told not to, knocks it back from the source; returns whether it was hurt. */
    public static boolean applyDamage(Entity target, float amount, DamageSource source, SchoolType school, KnockbackTypes knockback) {
        if (target == null || amount <= 0.0F || !target.hurt(source, amount)) return false;
        Vec3 from = source.getSourcePosition();
        if (knockback != KnockbackTypes.NONE && from != null && target instanceof LivingEntity) {
            Vec3 away = target.position().subtract(from).multiply(1.0, 0.0, 1.0);
            if (away.lengthSqr() > 1.0E-6) target.setDeltaMovement(target.getDeltaMovement().add(away.normalize().scale(0.4)).add(0.0, 0.1, 0.0));
            target.hurtMarked = true;
        }
        return true;
    }

    public static boolean applySpellDamage(Entity target, float amount, DamageSource source, AbstractSpell spell, KnockbackTypes knockback) {
        return applyDamage(target, amount, source, spell == null ? null : spell.getSchoolType(), knockback);
    }

}
