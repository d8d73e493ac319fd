package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit: a crash-reporting component passed to Fabric.with.
 */
public abstract class Kit {
}
