// Stand-in for the AIR runtime's checked exception (a host program, not rebuilt here).
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
