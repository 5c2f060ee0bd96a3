// Stand-in for the AIR runtime's extension initializer type (a host program, not rebuilt here).
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
