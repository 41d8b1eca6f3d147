/*
 * Runtime-visible annotation for view classes that lists the names of their widget fields, as
 * AboutDialog does.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations on view classes using SwiXML.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewAnnotation {
    String[] value();
}
