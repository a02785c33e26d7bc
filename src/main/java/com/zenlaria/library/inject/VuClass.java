package com.zenlaria.library.inject;

import com.zenlaria.library.base.Vu;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the Vu that a BaseFragment creates for its view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VuClass {
    Class<? extends Vu> value();
}
