package dev.brirarex;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.brirarex.example.RunMod;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** A started mod, a fresh server level with a player at the origin, and the server's ticks. */
public final class TestWorld {
	/** Where the stand-in Ars pool keeps a player's current mana (full, 100, while absent). */
	private static final String ARS_MANA = "arsconflux_ars_mana";

	public final ServerLevel world = new ServerLevel();
	public final ServerPlayer player;

	public TestWorld() {
		RunMod.start();
		player = new ServerPlayer(world, "Caster");
		player.moveTo(0.5, 64, 0.5, 0, 0);
		join(player);
	}

	/** A test spell of another mod in Iron's registry, once per run. */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractSpell> T registered(T spell) {
		AbstractSpell known = SpellRegistry.getSpell(spell.getSpellResource());
		return known.getClass() == spell.getClass() ? (T) known : (T) SpellRegistry.register(spell);
	}

	public <T extends LivingEntity> T join(T entity) {
		world.addFreshEntity(entity);
		return entity;
	}

	public Mob mob(double x, double z) {
		Mob mob = new Mob(RunMod.start().mob(), world);
		mob.moveTo(x, 64, z, 0, 0);
		return join(mob);
	}

	public double arsMana(LivingEntity entity) {
		return entity.getPersistentData().contains(ARS_MANA) ? entity.getPersistentData().getDouble(ARS_MANA) : 100;
	}

	public void arsMana(LivingEntity entity, double mana) {
		entity.getPersistentData().putDouble(ARS_MANA, mana);
	}

	/** The caster casts the spell with the tool, as Ars does: its cast method resolves it. */
	public SpellResolver cast(LivingEntity caster, ItemStack tool, AbstractSpellPart... parts) {
		SpellResolver resolver = new SpellResolver(new SpellContext(caster.level(), new Spell(parts), caster, tool));
		resolver.onCast(tool, caster.level());
		return resolver;
	}

	/** The spell resolves on the hit, as Ars resolves it where its cast method lands. */
	public void resolve(LivingEntity caster, HitResult hit, AbstractSpellPart... parts) {
		new SpellResolver(new SpellContext(caster.level(), new Spell(parts), caster)).onResolveEffect(caster.level(), hit);
	}

	/** Server ticks: the server's tick listeners, then the level. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			world.tick();
		}
	}
}
