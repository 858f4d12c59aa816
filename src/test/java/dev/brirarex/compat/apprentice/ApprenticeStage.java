package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.brirarex.example.RunMod;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * A started mod, a level with a stone wall 7 blocks along +Z, and a player at the origin casting along +Z
 * from 100 Ars mana.
 */
final class ApprenticeStage {
	/** An Ars effect placed after a glyph: records where the rest of the spell resolved. */
	static final class Rest extends AbstractEffect {
		final List<HitResult> hits = new ArrayList<>();

		Rest() {
			super(ResourceLocation.fromNamespaceAndPath("test", "rest"), "Rest");
		}

		@Override
		public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats, SpellContext context,
				SpellResolver resolver) {
			hits.add(hit);
		}
	}

	/** Where the stand-in Ars pool keeps a player's current mana (full, 100, while absent). */
	private static final String MANA = "arsconflux_ars_mana";

	final ServerLevel world = new ServerLevel();
	final ServerPlayer caster = new ServerPlayer(world, "caster");
	final Rest rest = new Rest();

	ApprenticeStage() {
		RunMod.start();
		caster.setPos(0, 64, 0);
		world.addFreshEntity(caster);
		for (int x = -4; x <= 4; x++)
			for (int y = 63; y <= 70; y++) world.setBlockAndUpdate(new BlockPos(x, y, 7), Blocks.STONE.defaultBlockState());
	}

	static AbstractSpellPart glyph(String path) {
		return GlyphRegistry.getSpellPart(ResourceLocation.fromNamespaceAndPath("irons_nouveau", "glyph_native/apprenticecodex/" + path));
	}

	/** A mob standing in the caster's line of sight, the given blocks away. */
	Mob mob(double distance) {
		Mob mob = new Mob(RunMod.start().mob(), world);
		mob.setPos(0, 64, distance);
		world.addFreshEntity(mob);
		return mob;
	}

	/** A mob the caster summoned: the caster's ally. */
	Mob ally(double distance) {
		Mob ally = mob(distance);
		SummonManager.setOwner(ally, caster);
		return ally;
	}

	double mana() {
		return caster.getPersistentData().contains(MANA) ? caster.getPersistentData().getDouble(MANA) : 100;
	}

	void mana(double value) {
		caster.getPersistentData().putDouble(MANA, value);
	}

	/** The caster casts the spell through its cast method. */
	void cast(AbstractSpellPart... parts) {
		new SpellResolver(new SpellContext(world, new Spell(parts), caster)).onCast(ItemStack.EMPTY, world);
	}

	/** The spell's effects resolve on the hit, as after the caster's cast method. */
	void resolve(HitResult hit, AbstractSpellPart... parts) {
		new SpellResolver(new SpellContext(world, new Spell(parts), caster)).onResolveEffect(world, hit);
	}

	/** Server ticks: cast sessions and effect budgets first, then the level's entities. */
	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			world.tick();
		}
	}

	<T extends Entity> List<T> all(Class<T> type) {
		return world.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
	}
}
