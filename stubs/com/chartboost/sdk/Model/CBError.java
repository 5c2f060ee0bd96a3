// Stand-in for the Chartboost SDK's errors (an ad service, not rebuilt here).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { INTERNET_UNAVAILABLE }
}
