/*
 * Data holder that Gson fills from the "originals" JSON. produces parses the sleeping31,
 * sleeping32 and sleeping41 strings, while maintains, lambodar and noticed steer firstly's
 * buttons.
 */
package com.ellavex.wallpaperhd;

public class coatings {
    public String rockies;
    public String maintains;
    public long lambodar;
    public long edwin;
    public long nile;
    public long chars;
    public long cruelty;

    public String bahamas;


    public String noticed;

    public String sleeping11;
    public String sleeping12;
    public String sleeping21;
    public String sleeping22;

    public String sleeping31;
    public String sleeping32;
    public String sleeping41;
    public String sleeping42;
}
