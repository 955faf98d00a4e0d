// Stand-in for the Fabric Kit type.
package io.fabric.sdk.android;

public abstract class Kit {
}
