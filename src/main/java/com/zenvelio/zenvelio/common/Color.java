/*
 * Opaque ARGB color ints; the top byte 0xff gives full alpha.
 */
package com.zenvelio.zenvelio.common;

/**
 * 颜色
 */
public interface Color {
    int RED = 0xffef3434;
    int GREEN = 0xff24b86a;
    int ORANGE = 0xffee9a2e;
}
