package org.obrarix.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleInfo {
    String name();
    String description();
    String author();
    String url();
    String version();
    /** Names of the modules that must be loaded before this one. */
    String[] dependencies();
}
