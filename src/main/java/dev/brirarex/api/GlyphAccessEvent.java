package dev.brirarex.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Posted on the game bus before an entity learns or resolves a bridged glyph at a level. A
 * listener that cancels it vetoes the action.
 */
public class GlyphAccessEvent extends Event implements ICancellableEvent {
    public enum Action { LEARN, RESOLVE }

    private final LivingEntity entity;
    private final ResourceLocation glyphId;
    private final ResourceLocation spellId;
    private final int level;
    private final Action action;

    public GlyphAccessEvent(LivingEntity entity, ResourceLocation glyphId, ResourceLocation spellId,
                            int level, Action action) {
        this.entity = entity;
        this.glyphId = glyphId;
        this.spellId = spellId;
        this.level = level;
        this.action = action;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public ResourceLocation getGlyphId() {
        return glyphId;
    }

    public ResourceLocation getSpellId() {
        return spellId;
    }

    public int getLevel() {
        return level;
    }

    public Action getAction() {
        return action;
    }

    /** True when no listener cancelled the access. */
    public static boolean allowed(LivingEntity entity, ResourceLocation glyphId, ResourceLocation spellId,
                                  int level, Action action) {
        return !NeoForge.EVENT_BUS.post(new GlyphAccessEvent(entity, glyphId, spellId, level, action))
                .isCanceled();
    }
}
