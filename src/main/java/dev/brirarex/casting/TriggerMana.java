package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.resource.ArsManaPools;
import dev.arsconflux.api.resource.ResourceAccount;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.arsconflux.api.resource.ResourcePoolKey;
import dev.brirarex.platform.IronManaSync;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The account that pays for a triggered glyph: the account the cast frame already carries, else
 * the payer's Ars mana, else the payer's Iron's mana.
 */
public final class TriggerMana {
    private final ResourceAccount account;
    private final LivingEntity caster;

    private TriggerMana(ResourceAccount account, LivingEntity caster) {
        this.account = account;
        this.caster = caster;
    }

    public static TriggerMana of(CastContext context) {
        ResourceAccount bound = context.account();
        return bound != null ? new TriggerMana(bound, context.caster()) : of(context.ars(), context.caster());
    }

    /**
     * The frame bound to the Ars context pays when it carries an account for the same payer;
     * otherwise the payer's own pool does.
     */
    public static TriggerMana of(SpellContext context, LivingEntity payer) {
        if (context != null) {
            CastContext frame = CastContext.of(context, null, null);
            if (frame != null && frame.account() != null && frame.caster() == payer) {
                return new TriggerMana(frame.account(), payer);
            }
        }
        ResourceAccount ars = payer == null ? null : ArsManaPools.of(payer);
        return new TriggerMana(ars != null ? ars : new IronPool(payer), payer);
    }

    public ResourceAccount account() {
        return account;
    }

    /** The paying entity. */
    public LivingEntity caster() {
        return caster;
    }

    /** Runs the action only when the amount is affordable, and spends it only when the action succeeds. */
    public boolean triggerAmount(int amount, BooleanSupplier action) {
        return new ResourceCharge(account, amount).trigger(action);
    }

    /** The price of one native cast of the spell at the level (its mana cost, at least 0). */
    public ResourceCharge charge(ResourceLocation spellId, int level) {
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        long cost = spell == SpellRegistry.none() ? 0 : spell.getManaCost(level);
        return new ResourceCharge(account, (int) Math.max(0, Math.min(Integer.MAX_VALUE, cost)));
    }

    /**
     * The payer's Iron's mana. Creative players and non-player casters pay nothing; a missing payer
     * can pay nothing.
     */
    private static final class IronPool extends ResourceAccount {
        private final LivingEntity payer;
        private final ResourcePoolKey key;

        IronPool(LivingEntity payer) {
            this.payer = payer;
            this.key = new ResourcePoolKey(payer, "irons_spellbooks:mana");
        }

        @Override
        public Object reservationKey() {
            return key;
        }

        @Override
        public boolean free() {
            return payer != null && (!(payer instanceof Player player) || player.isCreative());
        }

        @Override
        public boolean canSpend(int amount) {
            if (amount <= 0) return true;
            return payer != null && MagicData.getPlayerMagicData(payer).getMana() >= amount;
        }

        @Override
        public void spend(int amount) {
            if (amount <= 0 || payer == null) return;
            MagicData data = MagicData.getPlayerMagicData(payer);
            data.setMana(Math.max(0, data.getMana() - amount));
            if (payer instanceof ServerPlayer player) IronManaSync.send(player, data);
        }
    }
}
