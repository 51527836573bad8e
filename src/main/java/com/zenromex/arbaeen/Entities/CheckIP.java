package com.zenromex.arbaeen.Entities;

/**
 * Answer of the is_valid check.
 */
public class CheckIP {

    private boolean is_valid;

    public boolean isIs_valid() {
        return is_valid;
    }
}
