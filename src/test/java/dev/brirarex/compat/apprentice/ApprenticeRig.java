package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.brirarex.casting.CastSessions;
import dev.brirarex.example.RunMod;
import dev.brirarex.network.CastingMovementPayload;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * A started mod and a fresh server level with a stone floor at y 63 and a player standing on it at
 * the origin, looking along +Z. Spells of the mod's glyphs are resolved the way Ars resolves them.
 */
final class ApprenticeRig {
	static final EntityType<Mob> ZOMBIE = new EntityType<>("minecraft:zombie", 0.6F, 1.95F);
	/** Where the stand-in Ars pool keeps a player's current mana (full, 100, while absent). */
	private static final String ARS_MANA = "arsconflux_ars_mana";

	final ServerLevel world = new ServerLevel();
	final ServerPlayer player = new ServerPlayer(world);

	ApprenticeRig() {
		RunMod.start();
		// Sessions of earlier rigs end with their server.
		CastSessions.stop();
		for (int x = -16; x <= 16; x++)
			for (int z = -16; z <= 16; z++) world.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
		player.moveTo(0.5, 64, 0.5, 0, 0);
		world.addFreshEntity(player);
	}

	static AbstractSpellPart glyph(String name) {
		return GlyphRegistry.getSpellPart(ResourceLocation.parse("irons_nouveau:glyph_native/apprenticecodex/" + name));
	}

	/** Resolves [glyph, augments...] cast by caster on the hit, as Ars does after the cast method. */
	void cast(LivingEntity caster, String name, HitResult hit, AbstractAugment... augments) {
		List<AbstractSpellPart> recipe = new ArrayList<>();
		recipe.add(glyph(name));
		recipe.addAll(List.of(augments));
		new SpellResolver(new SpellContext(world, new Spell(recipe), caster)).onResolveEffect(world, hit);
	}

	/** The player casts the glyph on itself. */
	void self(String name, AbstractAugment... augments) {
		cast(player, name, new EntityHitResult(player), augments);
	}

	/** The top face of the floor block under (x, z). */
	static BlockHitResult floor(int x, int z) {
		return new BlockHitResult(new Vec3(x + 0.5, 64, z + 0.5), Direction.UP, new BlockPos(x, 63, z), false);
	}

	static int cost(String name) {
		return SpellRegistry.getSpell(ResourceLocation.fromNamespaceAndPath("apprenticecodex", name)).getManaCost(1);
	}

	/** The one entity of that class around the player. */
	<T extends Entity> T only(Class<T> type) {
		List<T> found = world.getEntitiesOfClass(type, player.getBoundingBox().inflate(16));
		assertEquals(1, found.size(), type.getSimpleName());
		return found.get(0);
	}

	/** The ticks of the movement hold the player was last told, 0 once released, -1 if never held. */
	int held() {
		int remaining = -1;
		for (var payload : player.connection.sentPayloads())
			if (payload instanceof CastingMovementPayload movement) remaining = movement.remaining();
		return remaining;
	}

	double mana() {
		return player.getPersistentData().contains(ARS_MANA) ? player.getPersistentData().getDouble(ARS_MANA) : 100;
	}

	void mana(double value) {
		player.getPersistentData().putDouble(ARS_MANA, value);
	}

	Mob mob(double x, double z) {
		Mob mob = new Mob(ZOMBIE, world);
		mob.moveTo(x, 64, z, 0, 0);
		world.addFreshEntity(mob);
		return mob;
	}

	/** A mob the player summoned: the player's ally. */
	Mob ally(double x, double z) {
		Mob mob = mob(x, z);
		SummonManager.setOwner(mob, player);
		return mob;
	}

	/** Server ticks: the server's tick listeners, then the level. */
	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			world.tick();
		}
	}
}
