package dev.brirarex.compat.wind;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.brirarex.example.RunMod;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * A started mod, a server level with a player facing +z at the origin, and the mobs, casts and ticks the Wind tests use.
 * The Wind classes the mod's mixins target run woven with those mixins: see src/test/java/net/raptorzizi.
 */
final class WindWorld {
	static final EntityType<Mob> ZOMBIE = new EntityType<>("minecraft:zombie", 0.6F, 1.95F);
	final ServerLevel level = new ServerLevel();
	final ServerPlayer player = new ServerPlayer(level, "Caster");

	WindWorld() {
		RunMod.start();
		level.addFreshEntity(player);
	}

	/** A zombie at x, 0, z; an ally when summoned by the player. */
	Mob mob(double x, double z, boolean ally) {
		return place(new Mob(ZOMBIE, level), x, z, ally);
	}

	<T extends Mob> T place(T mob, double x, double z, boolean ally) {
		mob.setPos(x, 0, z);
		if (ally) SummonManager.setOwner(mob, player);
		level.addFreshEntity(mob);
		return mob;
	}

	static AbstractSpellPart glyph(String wind) {
		return GlyphRegistry.getSpellPart(ResourceLocation.parse("irons_nouveau:glyph_native/wind_spellbooks/" + wind));
	}

	/** The player casts the spell as Ars does from a spell book. */
	void cast(AbstractSpellPart... parts) {
		new SpellResolver(new SpellContext(level, new Spell(parts), player)).onCast(ItemStack.EMPTY, level);
	}

	<T extends Entity> List<T> all(Class<T> type) {
		return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
	}

	/** Server ticks: the mod's tick listeners, then every entity of the level. */
	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			level.tick();
		}
	}
}
