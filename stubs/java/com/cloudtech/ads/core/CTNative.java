// Stand-in for the CloudTech ads SDK: an ad.
package com.cloudtech.ads.core;

public class CTNative {
}
