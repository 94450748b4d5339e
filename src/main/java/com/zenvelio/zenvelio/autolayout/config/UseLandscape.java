/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package com.zenvelio.zenvelio.autolayout.config;

public interface UseLandscape {
}
