/*
 * Gson deserializer that turns a JSON string into a LocalDate; VersionChecker registers it for the
 * LocalDate type.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.talvitec.engine.protocol.serializer.AbstractTypeAdapter;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class LocalDateDeserializer extends AbstractTypeAdapter implements JsonDeserializer {
    /**
     * The ISO format, with two-digit month and day, is tried first. On failure the looser y-M-d
     * pattern also accepts an unpadded month and day. If that fails too, DateTimeParseException
     * reaches the caller.
     */
    private static LocalDate parseDate(JsonElement json) {
        final String s = json.getAsString();
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern(
                    "y-M-d"));
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseDate(json);
    }
}
