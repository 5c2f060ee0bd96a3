// Stand-in for the InMobi ad SDK's error codes (an ad service, not rebuilt here).
package com.inmobi.monetization;

public enum IMErrorCode { NETWORK_ERROR }
