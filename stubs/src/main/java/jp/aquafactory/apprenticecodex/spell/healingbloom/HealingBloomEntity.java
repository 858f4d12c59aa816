// Stand-in for Apprentice's Codex HealingBloomEntity: a planted bloom with health that heals allies in range and grows fruit at intervals.
package jp.aquafactory.apprenticecodex.spell.healingbloom;

import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class HealingBloomEntity extends Entity {
    private LivingEntity owner;
    private BlockPos anchorPos;
    private int effectRange = 3;
    private int bloomMaxHealth = 20;
    private float health = 20.0F;
    private int fruitGrowthInterval = 200;
    private int fruitCount;

    public HealingBloomEntity(EntityType<? extends HealingBloomEntity> type, Level level) {
        super(type, level);
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public BlockPos getAnchorPos() {
        return anchorPos;
    }

    public void setAnchorPos(BlockPos anchorPos) {
        this.anchorPos = anchorPos;
    }

    public void setEffectRange(int range) {
        this.effectRange = range;
    }

    public void setBloomMaxHealth(int maxHealth) {
        this.bloomMaxHealth = maxHealth;
        this.health = maxHealth;
    }

    public int getBloomMaxHealth() {
        return bloomMaxHealth;
    }

    public void setFruitGrowthInterval(int ticks) {
        this.fruitGrowthInterval = Math.max(1, ticks);
    }

    public int getFruitCount() {
        return fruitCount;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || amount <= 0) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (tickCount % fruitGrowthInterval == 0) fruitCount++;
        if (tickCount % 20 != 0) return;
        for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(effectRange),
                e -> owner == null || !CombatTools.canBeHostileToMe(e, owner))) {
            living.heal(1.0F);
        }
    }
}
