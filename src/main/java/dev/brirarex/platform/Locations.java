package dev.brirarex.platform;

import net.minecraft.resources.ResourceLocation;

/** Builds resource locations from "namespace:path" text or from the two parts. */
public final class Locations {
	private Locations() {}

	public static ResourceLocation id(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? id("minecraft", id) : id(id.substring(0, colon), id.substring(colon + 1));
	}

	public static ResourceLocation id(String namespace, String path) {
		return ResourceLocation.fromNamespaceAndPath(namespace, path);
	}
}
