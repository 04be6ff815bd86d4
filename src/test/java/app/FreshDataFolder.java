package app;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Gives each test class's phone a data folder of its own (cip.data.dir, a new folder in the
 * test run's working folder), so that no settings a phone of an earlier test class stored (web
 * access, IP stacks, locale ...) reach the next one. A test that sets its own folder keeps it.
 */
public final class FreshDataFolder implements BeforeAllCallback {
    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        if (System.getProperty("cip.data.dir") == null) {
            System.setProperty("cip.data.dir", Files.createTempDirectory(Paths.get("").toAbsolutePath(), "data").toString());
        }
    }
}
