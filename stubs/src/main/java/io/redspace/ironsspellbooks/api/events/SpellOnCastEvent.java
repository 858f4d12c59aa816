// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.events.SpellOnCastEvent: posted when a spell is cast; listeners may change cost and level.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class SpellOnCastEvent extends Event {
    private final Player entity;
    private final String spellId;
    private final SchoolType schoolType;
    private final CastSource castSource;
    private int spellLevel;
    private int manaCost;

    public SpellOnCastEvent(Player entity, String spellId, int spellLevel, int manaCost, SchoolType schoolType, CastSource castSource) {
        this.entity = entity;
        this.spellId = spellId;
        this.spellLevel = spellLevel;
        this.manaCost = manaCost;
        this.schoolType = schoolType;
        this.castSource = castSource;
    }

    public Player getEntity() {
        return entity;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public void setSpellLevel(int spellLevel) {
        this.spellLevel = spellLevel;
    }

    public int getManaCost() {
        return manaCost;
    }

    public void setManaCost(int manaCost) {
        this.manaCost = manaCost;
    }

    public SchoolType getSchoolType() {
        return schoolType;
    }

    public CastSource getCastSource() {
        return castSource;
    }
}
