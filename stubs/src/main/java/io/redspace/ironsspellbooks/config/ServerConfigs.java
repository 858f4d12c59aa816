// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.config.ServerConfigs: the server config values the mod reads.
package io.redspace.ironsspellbooks.config;

import java.util.function.Supplier;

public final class ServerConfigs {
    private ServerConfigs() {
    }

    /** Whether creative players get spell cooldowns. */
    public static final Value<Boolean> CREATIVE_COOLDOWN = new Value<>(false);

    public static final class Value<T> implements Supplier<T> {
        private volatile T value;

        Value(T value) {
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
