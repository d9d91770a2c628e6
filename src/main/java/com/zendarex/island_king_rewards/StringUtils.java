package com.zendarex.island_king_rewards;

/**
 * The field names that each reward object of the server's JSON carries.
 */
public final class StringUtils {

    public static final String ts_title = "title";
    public static final String ts_description = "description";
}
