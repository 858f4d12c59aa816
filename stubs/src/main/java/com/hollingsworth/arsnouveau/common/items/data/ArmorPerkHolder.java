// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder: an armour piece's perk tier, kept as item data.
package com.hollingsworth.arsnouveau.common.items.data;

public record ArmorPerkHolder(int tier) {
    public int getTier() {
        return tier;
    }
}
