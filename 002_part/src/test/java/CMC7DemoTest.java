/*
 * Runs CMC7Demo.main on the test thread with the sample bitmap at the CLIPBOARD_BMP path. It
 * redirects standard output into a buffer to check that the recognized line and lowest confidence
 * are printed.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class CMC7DemoTest {

    @Test
    public void printsTheSampleLineAndItsLowestConfidence() throws Exception {
        Files.copy(new File("../stubs/sample.bmp").toPath(), new File(System.getenv("CLIPBOARD_BMP")).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            CMC7Demo.main(new String[0]);
        } finally {
            // Restored in finally so that a throwing demo still gives System.out back for later
            // tests.
            System.setOut(console);
        }
        assertTrue(out.toString().contains("Recognized data: 0123456789ABCDE\nMin confidence: 50.0%"));
    }
}
