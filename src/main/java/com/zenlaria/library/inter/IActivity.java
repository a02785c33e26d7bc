package com.zenlaria.library.inter;

/**
 * Marker interface with no members, so implementing it adds no required methods.
 */
public interface IActivity {

}
