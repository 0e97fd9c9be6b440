/*
 * Plain holder pairing a long with a coatings instance; it has no behaviour of its own.
 */
package com.ellavex.wallpaperhd;

public class burnett {
    public long datatype;
    public coatings bedrooms;
}
