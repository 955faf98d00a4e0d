// Stand-in for the CloudTech ads SDK: image ratios.
package com.cloudtech.ads.core;

public enum CTImageRatioType {
    RATIO_19_TO_10
}
