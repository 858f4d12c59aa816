// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.util.Utils: the helpers the mod calls (cooldowns, ground search, ray tests, casts).
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class Utils {
    private Utils() {
    }

    /** Ticks after the entity's cooldown reduction (attribute 1 = unchanged, 2 = none left). */
    public static int applyCooldownReduction(int ticks, LivingEntity entity) {
        double reduction = AttributeRegistry.value(entity, AttributeRegistry.COOLDOWN_REDUCTION);
        return (int) Math.round(ticks * Math.max(0, 2 - reduction));
    }

    public static Vec3 moveToRelativeGroundLevel(Level level, Vec3 start, int maxSteps) {
        return moveToRelativeGroundLevel(level, start, maxSteps, maxSteps);
    }

    /**
     * The point moved onto the ground: up out of solid blocks (at most {@code maxStepsUp}) or down through
     * open ones (at most {@code maxStepsDown}); x and z are kept.
     */
    public static Vec3 moveToRelativeGroundLevel(Level level, Vec3 start, int maxStepsUp, int maxStepsDown) {
        BlockPos pos = BlockPos.containing(start);
        if (solid(level, pos)) {
            for (int i = 0; i < maxStepsUp && solid(level, pos); i++) pos = pos.above();
            return new Vec3(start.x, pos.getY(), start.z);
        }
        for (int i = 0; i < maxStepsDown && !solid(level, pos.below()); i++) pos = pos.below();
        return new Vec3(start.x, pos.getY(), start.z);
    }

    private static boolean solid(Level level, BlockPos pos) {
        return !level.getBlockState(pos).canBeReplaced();
    }

    /** The entity's attack damage, or 0 when it has no such attribute. */
    public static float getWeaponDamage(LivingEntity entity) {
        if (entity == null || entity.getAttribute(Attributes.ATTACK_DAMAGE) == null) return 0;
        return (float) entity.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** The level of the enchantment among the item's enchantments (0 when absent). */
    public static float getEnchantmentLevel(Level level, ResourceKey<Enchantment> enchantment, ItemEnchantments enchantments) {
        return enchantments == null ? 0 : enchantments.getLevel(enchantment);
    }

    /** Cancels the player's running cast, completing it as cancelled. */
    public static void serverSideCancelCast(ServerPlayer player) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (!data.isCasting()) return;
        AbstractSpell spell = SpellRegistry.getSpell(data.getCastingSpellId());
        spell.onServerCastComplete(player.level(), data.getCastingSpellLevel(), player, data, true);
        if (data.isCasting()) data.resetCastingState();
    }

    /**
     * Where the segment start→end enters the entity's box grown by {@code bbInflation}: an entity hit there,
     * else a miss at the end.
     */
    public static HitResult checkEntityIntersecting(Entity entity, Vec3 start, Vec3 end, float bbInflation) {
        Optional<Vec3> hit = entity.getBoundingBox().inflate(bbInflation).clip(start, end);
        if (entity.getBoundingBox().inflate(bbInflation).contains(start)) hit = Optional.of(start);
        if (hit.isPresent()) return new EntityHitResult(entity, hit.get());
        Vec3 d = end.subtract(start);
        return BlockHitResult.miss(end, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(end));
    }
}
