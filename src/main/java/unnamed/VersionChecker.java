/*
 * Fetches version information as JSON on a daemon thread started by the constructor and delivers
 * it through future. A failed first fetch falls back to an entry whose redirect is the empty
 * version. Redirects are then followed until an entry has none or names the version just fetched.
 * An IOException while following a redirect completes the future with an empty Optional; other
 * errors complete it exceptionally.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.talvitec.engine.SwingFuture;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.LocalDate;
import java.util.Optional;

public final class VersionChecker {
    public final SwingFuture<Optional<VersionInfo>> future;
    private final String startVersion;

    public VersionChecker(String version) {
        startVersion = version;

        future = new SwingFuture();
        final Thread t;
        (t = new Thread(this::retrieveVersion, "VersionInformationRetriever")).setDaemon(true);
        t.start();
    }

    private static URL versionUrl(String version) throws MalformedURLException {
        String base;
        // A null or blank version selects the unversioned file; otherwise the version is inserted
        // into the file name.
        if (version == null || version.isBlank())
            base = "https://versioncheck.example/version.txt";
        else base = "https://versioncheck.example/version-" + version + ".txt";
        return new URL(base);
    }

    private void retrieveVersion() {
        try {
            Optional<VersionInfo> info = fetchVersionInfoOptional(startVersion);
            // If the start version fails, the fallback has an empty redirectVersion, so the loop
            // below fetches the unversioned file; a failed start of 1.2 therefore leads to a fetch
            // with the empty version.
            var versionInfo = info.orElseGet(this::defaultVersionInfo);

            // support redirects
            String nextVersion = startVersion;
            // Stops when a fetched entry has no redirect or redirects to the version it was
            // fetched for.
            while (versionInfo.redirectVersion != null && !versionInfo.redirectVersion.equals(nextVersion)) {
                nextVersion = versionInfo.redirectVersion;
                versionInfo = fetchVersionInfo(versionInfo.redirectVersion);
            }

            future.complete(Optional.of(versionInfo));
        } catch (IOException e) {
            // Only an IOException during a redirect fetch lands here, because
            // fetchVersionInfoOptional absorbs the first fetch's IOException.
            future.complete(Optional.empty());
        } catch (Exception e) {
            // Gson parse errors are unchecked, so they reach this branch and fail the future.
            future.completeExceptionally(e);
        }
    }

    private VersionInfo defaultVersionInfo() {
        VersionInfo versionInfo;
        versionInfo = new VersionInfo("");
        return versionInfo;
    }

    private static Optional<VersionInfo> fetchVersionInfoOptional(String version) {
        VersionInfo versionInfo;
        try {
            versionInfo = fetchVersionInfo(version);
        } catch (IOException e) {
            return Optional.empty();
        }
        return Optional.of(versionInfo);
    }

    private static VersionInfo fetchVersionInfo(String version) throws IOException {
        URL url;
        VersionInfo versionInfo;
        url = versionUrl(version);

        JsonReader reader = new JsonReader(new InputStreamReader(url.openStream()));
        JsonElement json = JsonParser.parseReader(reader);

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(LocalDate.class, new LocalDateDeserializer())
                .serializeSpecialFloatingPointValues()
                .create();

        versionInfo = gson.fromJson(json, VersionInfo.class);
        return versionInfo;
    }
}
