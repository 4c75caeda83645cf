// Stand-in for an outside library's JSON field annotation (kept under its obfuscated name): the
// JSON key a field is read from.
package f.b.a.i;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
    String name();
}
