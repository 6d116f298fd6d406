/*
 * Tests CMC7Demo.main end to end through its dialogs. Each test first copies the sample bitmap to
 * the CLIPBOARD_BMP path, or deletes that file. It then runs the demo on its own thread and
 * collects every dialog message in the order read.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CMC7DemoTest {

    /**
     * Read once when the class loads; if CLIPBOARD_BMP is unset, getenv returns null and the File
     * constructor throws.
     */
    private static final File CLIPBOARD = new File(System.getenv("CLIPBOARD_BMP"));

    /** Runs CMC7Demo.main, and reads and closes each dialog it shows until it returns. */
    private static List<String> dialogs() throws Exception {
        Thread demo = new Thread(() -> CMC7Demo.main(new String[0]));
        demo.start();
        List<String> messages = new ArrayList<>();
        while (demo.isAlive()) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    // Takes the dialog's first content component to be a JOptionPane; any other
                    // dialog fails with a ClassCastException.
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    messages.add(String.valueOf(pane.getMessage()));
                    // Disposing the modal dialog on the event thread lets the demo's call return
                    // and proceed.
                    SwingUtilities.invokeAndWait(window::dispose);
                }
            }
            Thread.sleep(50);
        }
        return messages;
    }

    @Test
    public void showsTheSampleLineAndItsLowestConfidence() throws Exception {
        Files.copy(new File("../stubs/sample.bmp").toPath(), CLIPBOARD.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals("[Recognized data: 0123456789ABCDE\nMin confidence: 50.0%]", dialogs().toString());
    }

    @Test
    public void showsTheReadErrorWhenTheClipboardIsEmpty() throws Exception {
        Files.deleteIfExists(CLIPBOARD.toPath());
        assertEquals("[-4]", dialogs().toString());
    }
}
