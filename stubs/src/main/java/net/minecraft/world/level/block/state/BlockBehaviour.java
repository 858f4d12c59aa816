// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: a block kind's physical properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        public float destroyTime;
        public boolean hasCollision = true;
        public boolean replaceable;
        public boolean air;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Sets only the destroy time here, whereas the game's strength(float) also sets explosion
         * resistance to the same value.
         */
        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.air = true;
            this.replaceable = true;
            this.hasCollision = false;
            return this;
        }

        public Properties instabreak() {
            return strength(0.0F);
        }
    }
}
