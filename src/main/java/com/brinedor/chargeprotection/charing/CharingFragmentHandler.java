package com.brinedor.chargeprotection.charing;

/**
 * 充电fragment处理回调
 *
 */
public interface CharingFragmentHandler {
    /**
     * Tip的显示控制
     */
    void onTipsViewVisibleState(boolean visible);



}
