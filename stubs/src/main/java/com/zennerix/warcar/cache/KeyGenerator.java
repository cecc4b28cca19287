package com.zennerix.warcar.cache;

/**
 * Stand-in for the maker's cache key supplier: builds one Redis key when asked.
 */
@FunctionalInterface
public interface KeyGenerator {

    String generate();
}
