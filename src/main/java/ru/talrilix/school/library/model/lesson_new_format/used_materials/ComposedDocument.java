/*
 * Turns a parsed document material into a document-player link under the LMS base URL of the
 * current server environment. A given file name is URL-encoded and passed as a query parameter.
 * When the file is absent or encoding fails, the link falls back to a path built from the material
 * id. The resulting link is the only extra state and is fixed at construction.
 */
package ru.talrilix.school.library.model.lesson_new_format.used_materials;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.session.init.AppComponentHolder;
import app.stand.ServerEnvironment;
import app.net.http.RequestFormatter;

import java.io.UnsupportedEncodingException;

import ru.talrilix.school.library.api2.util.Tags;

public class ComposedDocument extends UsedMaterial {

    @NonNull
    private final String file;

    @NonNull
    public String getFile() {
        return file;
    }

    @JsonCreator
    public ComposedDocument(
            @JsonProperty("key") @NonNull String key,
            @JsonProperty("material_id") int materialId,
            @JsonProperty("file") String file
    ) {
        super(key, materialId);
        // The stand is looked up once here, so the stored link uses whichever base URL is active
        // at parse time.
        ServerEnvironment serverEnvironment = AppComponentHolder.sessionComponent().getPlayerComponent().getStand();
        if (file == null) {
            this.file = getOldStylePlayerPath(materialId, serverEnvironment);
        } else {
            String encodedFile = null;
            try {
                encodedFile = RequestFormatter.INSTANCE.urlEncode(file);
            } catch (UnsupportedEncodingException e) {
                Tags.w(
                        "Не удалось экранировать file при парсинге ComposedDocument",
                        e,
                        "LESSON_TEMPLATE_NEW_FORMAT"
                );
            }
            // Null here means the encoding threw and the warning was logged above, so the id-based
            // path is used instead; for example, material id 42 gives the base URL plus
            // /document-player/42.
            if (encodedFile == null) {
                this.file = getOldStylePlayerPath(materialId, serverEnvironment);
            } else {
                this.file = serverEnvironment.getLmsBaseUrl() + "/document-player?file=" + encodedFile;
            }
        }
    }

    @NonNull
    private String getOldStylePlayerPath(
            @JsonProperty("material_id") int materialId,
            @NonNull ServerEnvironment serverEnvironment
    ) {
        return serverEnvironment.getLmsBaseUrl() + "/document-player/" + materialId;
    }

    @Override
    public MaterialType getType() {
        return MaterialType.COMPOSED_DOCUMENT;
    }
}
