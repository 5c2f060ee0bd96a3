/*
 * Checks that GetVersionCode.main prints exactly the version and one platform line separator, by
 * swapping System.out for an in-memory stream and restoring it in a finally block even if main
 * throws.
 */
package air.com.miackacool.ninjavszombies;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class GetVersionCodeTest {
    @Test
    public void printsTheVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GetVersionCode.main(new String[] {"ignored"});
        } finally {
            System.setOut(out);
        }
        assertEquals("1.0.1" + System.lineSeparator(), printed.toString());
    }
}
