/*
 * Immutable route point; the constructor takes longitude before latitude, then the name shown for
 * it.
 */
package com.baidu.navisdk.adapter;

/**
 * 路线规划节点
 */
public class BNRoutePlanNode {
    private final double longitude;
    private final double latitude;
    private final String name;

    public BNRoutePlanNode(double longitude, double latitude, String name) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }
}
