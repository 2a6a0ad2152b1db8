/*
 * Marker interface for JavaScript bridge objects, with a runtime-retained annotation that gives
 * each bridge type its names.
 */
package app.book;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface JsBridgeMarker {
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @interface JsBridgeName {
        String[] value();
    }
}
