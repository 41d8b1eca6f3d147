/*
 * Holds one version record as read by Gson, with each field named after its JSON key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.talvitec.gui.Main;

import java.time.LocalDate;

public class VersionInfo {
    @SerializedName(value = "version")
    public String version;
    /**
     * Stays empty when the key is absent, because Gson builds the object through the no-arg
     * constructor.
     */
    @SerializedName(value = "message")
    public String message = "";
    @SerializedName(value = "releaseDate")
    public LocalDate releaseDate;
    @SerializedName(value = "redirectVersion")
    public String redirectVersion;

    public VersionInfo() {
    }

    /**
     * Sets only redirectVersion, which VersionChecker uses to build its fallback entry.
     */
    public VersionInfo(String version) {
        redirectVersion = version;
    }

    /**
     * Returns the later of the stored last-notified date and a fixed floor date; the stored date
     * must not be null.
     */
    public static LocalDate notifiedDateOrDefault() {
        final LocalDate dateLastNotified = Main.mainOptions.latestReleaseNotifiedDate;
        final LocalDate MIN_DUE_DATE =
                LocalDate.parse("2023-12-11");
        return dateLastNotified.isAfter(MIN_DUE_DATE)
                ? dateLastNotified
                : MIN_DUE_DATE;
    }
}
