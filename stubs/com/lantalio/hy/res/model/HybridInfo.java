// Stand-in for the hybrid container's package info (an installed hybrid/RN package and its version).
package com.lantalio.hy.res.model;

public class HybridInfo {

    public int version;
}
