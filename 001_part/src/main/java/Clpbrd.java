/*
 * Binds the Windows user32 clipboard functions through JNA. INSTANCE loads the library once when
 * the interface is first initialized, and window and data handles are passed as plain int values.
 */
import com.sun.jna.Library;
import com.sun.jna.Native;

public interface Clpbrd extends Library {

    static Clpbrd loadInstance() {
        Class c;
        try {
            c = Class.forName("Clpbrd");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return (Clpbrd) Native.loadLibrary("user32",c);
    }

    static final Clpbrd INSTANCE= loadInstance();

	int GetClipboardData(int uFormat);
	int SetClipboardData(int uFormat,int hData);
	int OpenClipboard(int hWndNewOwner);
	int EmptyClipboard();
	int CloseClipboard();
	boolean IsClipboardFormatAvailable(int format);    
}
