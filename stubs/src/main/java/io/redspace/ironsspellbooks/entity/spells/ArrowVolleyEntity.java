// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.entity.spells.ArrowVolleyEntity: a volley that releases arrows over a few ticks, then ends.
package io.redspace.ironsspellbooks.entity.spells;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ArrowVolleyEntity extends Entity {
    public static final EntityType<ArrowVolleyEntity> TYPE = new EntityType<>("irons_spellbooks:arrow_volley", 1.0F, 1.0F);

    private int arrowsLeft = 20;
    private int released;

    public ArrowVolleyEntity(Level level) {
        super(TYPE, level);
    }

    public int getArrowsLeft() {
        return arrowsLeft;
    }

    /** Arrows released so far. */
    public int getReleased() {
        return released;
    }

    /** Releases one arrow a tick; the volley ends when none is left. */
    @Override
    public void tick() {
        baseTick();
        if (level().isClientSide()) return;
        if (arrowsLeft > 0) {
            arrowsLeft--;
            released++;
        } else {
            discard();
        }
    }
}
