// Stand-in for Apprentice's Codex ItemRegistry: the mod's items, registered under apprenticecodex:<name>.
package jp.aquafactory.apprenticecodex.registry;

import jp.aquafactory.apprenticecodex.item.armor.ElementMaidenRobeItem;
import jp.aquafactory.apprenticecodex.item.boundweapon.BoundBowItem;
import jp.aquafactory.apprenticecodex.item.curios.craftsmansdelight.CraftsmansDelight;
import jp.aquafactory.apprenticecodex.item.curios.monarchbondcharm.MonarchBondCharm;
import jp.aquafactory.apprenticecodex.item.curios.protectionspellsupporter.ProtectionSpellSupporter;
import jp.aquafactory.apprenticecodex.item.flask.AlchemistsFlask;
import jp.aquafactory.apprenticecodex.item.spellsideedge.SpellSideEdge;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

public final class ItemRegistry {
    private ItemRegistry() {
    }

    public static final RegistryEntry<Item, Item> ENDER_GRIMOIRE = item("ender_grimoire", new Item(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, AlchemistsFlask> ALCHEMISTS_FLASK = item("alchemists_flask", new AlchemistsFlask(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, BoundBowItem> BOUND_BOW = item("bound_bow", new BoundBowItem(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, Item> BOUND_SWORD = item("bound_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, SpellSideEdge> SPELL_SIDE_EDGE = item("spell_side_edge", new SpellSideEdge(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, ElementMaidenRobeItem> ELEMENT_MAIDEN_ROBE = item("element_maiden_robe",
            new ElementMaidenRobeItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryEntry<Item, CraftsmansDelight> CRAFTSMANS_DELIGHT = item("craftsmans_delight", new CraftsmansDelight(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, MonarchBondCharm> MONARCH_BOND_CHARM = item("monarch_bond_charm", new MonarchBondCharm(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, ProtectionSpellSupporter> PROTECTION_SPELL_SUPPORTER = item("protection_spell_supporter",
            new ProtectionSpellSupporter(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, Item> SHOOTING_STAR_MANTLE = item("shooting_star_mantle", new Item(new Item.Properties().stacksTo(1)));
    public static final RegistryEntry<Item, Item> UNDYING_EMBLEM = item("undying_emblem", new Item(new Item.Properties().stacksTo(1)));

    private static <T extends Item> RegistryEntry<Item, T> item(String name, T item) {
        return RegistryEntry.register(BuiltInRegistries.ITEM, name, item);
    }
}
