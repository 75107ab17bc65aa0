// Stand-in for the Alibaba Baichuan trade SDK trade result, which no public registry serves.
// Holds only the two fields the app logs.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
    public Object payResult;
    public Object resultType;
}
