/*
 * Holds two integer counts for a user; since nothing in the class assigns them, each reads 0 until
 * written from outside, for example by reflection.
 */
package com.sollavex.net.entity.material;

public class UserDynamicInfo {

    private int likeCount;
    private int movingNewsCount;

    public int getLikeCount() {
        return likeCount;
    }

    public int getMovingNewsCount() {
        return movingNewsCount;
    }
}
