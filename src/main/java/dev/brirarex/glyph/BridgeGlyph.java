package dev.brirarex.glyph;

import dev.brirarex.api.GlyphDefinition;

/** The concrete bridge glyph; AbstractBridgeGlyph holds its behaviour. */
public final class BridgeGlyph extends AbstractBridgeGlyph {
  public BridgeGlyph(GlyphDefinition definition) {
    super(definition);
  }
}
