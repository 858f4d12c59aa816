// Replaces the dev.arsconflux.api library's SchoolDamage (a working stand-in): which spell schools the current damage belongs to.
package dev.arsconflux.api.school;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellSchool;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.glyph.ArsSpellAccess;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class SchoolDamage {
    private static final ThreadLocal<Deque<SchoolWeights>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * The innermost weights put in scope by {@link #during}; otherwise the schools of the Ars spell of the
     * current cast context (each glyph shares one unit among its schools); otherwise EMPTY.
     */
    public static SchoolWeights current() {
        SchoolWeights scoped = STACK.get().peek();
        if (scoped != null) return scoped;
        CastContext context = CastContexts.current();
        SpellContext ars = context == null ? null : context.ars();
        return ars == null ? SchoolWeights.EMPTY : ofSpell(ars);
    }

    private static SchoolWeights ofSpell(SpellContext ars) {
        Map<ResourceLocation, Double> weights = new LinkedHashMap<>();
        for (AbstractSpellPart part : ArsSpellAccess.parts(ars.getSpell())) {
            if (part == null || part.spellSchools == null || part.spellSchools.isEmpty()) continue;
            double share = 1.0 / part.spellSchools.size();
            for (SpellSchool school : part.spellSchools) {
                ResourceLocation id = ResourceLocation.tryParse(school.getId().contains(":")
                        ? school.getId() : "ars_nouveau:" + school.getId());
                if (id != null) weights.merge(id, share, Double::sum);
            }
        }
        return SchoolWeights.of(weights);
    }

    public static <T> T during(SchoolWeights schools, Supplier<T> action) {
        if (schools == null) return action.get();
        Deque<SchoolWeights> stack = STACK.get();
        stack.push(schools);
        try {
            return action.get();
        } finally {
            stack.pop();
            if (stack.isEmpty()) STACK.remove();
        }
    }

    /** The schools bound to an entity through its power profile or damage binding; EMPTY when none. */
    public static SchoolWeights profile(Entity entity) {
        SpellPower.Profile profile = SpellPower.profile(entity);
        return profile == null || profile.schools() == null ? SchoolWeights.EMPTY : profile.schools();
    }

    private SchoolDamage() {
    }
}
