/*
 * Kept at runtime so BaseVu.createView can read it by reflection; a Vu without it cannot build its
 * view.
 */
package com.zenlaria.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout a BaseVu inflates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FindLayout {
    int layout();
}
