package com.taltatra.stock;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.taltatra.stock.permission.JPUSH_MESSAGE";
    }
}
