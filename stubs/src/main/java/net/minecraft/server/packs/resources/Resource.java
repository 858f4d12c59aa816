// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource: one file of a resource pack.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Serves fresh byte streams or UTF-8 readers over copied bytes.
 */
public class Resource {
    private final byte[] data;

    public Resource(byte[] data) {
        this.data = data.clone();
    }

    public InputStream open() {
        return new ByteArrayInputStream(data);
    }

    public BufferedReader openAsReader() {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
