// Stand-in for the afinal library's view annotation: the view id of a field and
// the name of its click method; BaseActivity fills such fields.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    /**
     * Unlike afinal, no longClick or itemClick members.
     */
    String click() default "";
}
