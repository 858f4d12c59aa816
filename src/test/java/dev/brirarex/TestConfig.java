package dev.brirarex;

import dev.brirarex.config.SpellLevelConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Sets a value of the mod's config for one test, the way a server config file would. */
public final class TestConfig implements AutoCloseable {
	private final ModConfigSpec.ConfigValue<Object> value;
	private final Object previous;

	@SuppressWarnings("unchecked")
	private TestConfig(String name, Object newValue) {
		value = (ModConfigSpec.ConfigValue<Object>) SpellLevelConfig.SPEC.getValues().get(name);
		previous = value.get();
		value.set(newValue);
	}

	public static TestConfig set(String name, Object newValue) {
		return new TestConfig(name, newValue);
	}

	@Override
	public void close() {
		value.set(previous);
	}
}
