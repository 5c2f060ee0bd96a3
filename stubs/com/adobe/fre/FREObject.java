// Stand-in for the AIR runtime's ActionScript value (a host program, not rebuilt here): it holds
// the value that the host's part passes as an argument.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    public FREObject(Object value) {
        this.value = value;
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (!(value instanceof Integer)) {
            throw new FRETypeMismatchException();
        }
        return (Integer) value;
    }
}
