// Stand-in for the AIR runtime's extension function type (a host program, not rebuilt here).
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
