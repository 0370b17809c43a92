// Stand-in for the host platform: form metadata read from metadata.properties.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class EntityMetadataCache {

    static final Properties META = new Properties();

    static {
        try (Reader in = new InputStreamReader(EntityMetadataCache.class.getResourceAsStream("/metadata.properties"), StandardCharsets.UTF_8)) {
            META.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MainEntityType getDataEntityType(String formId) {
        return new MainEntityType(formId);
    }
}
