/*
 * Stand-in for org.xutils.db.annotation.Column (xUtils3): a stored field of a @Table bean;
 * isId marks the primary key, numbered by SQLite.
 */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean isId() default false;
}
