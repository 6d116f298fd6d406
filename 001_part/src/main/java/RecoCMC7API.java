/*
 * Declares the JNA binding to the native recocmc7 library. INSTANCE loads it when first used.
 * Every call after CMC7_Init takes the session id it returned. Each call returns an int status
 * matching CMC7Demo's CMC7_ constants. The demo calls Init, Read, the result queries, then Done.
 */
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;

/**
 * The interface class responsible for binding the library to the DLL
 *
 */
public interface RecoCMC7API extends Library {

    static RecoCMC7API loadInstance() {
        Class c;
        try {
            c = Class.forName("RecoCMC7API");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return (RecoCMC7API) Native.loadLibrary("recocmc7", c);
    }

    static final RecoCMC7API INSTANCE= loadInstance();
	
    /**
     * session is an out parameter: a one-element array whose slot receives the id.
     */
    public int CMC7_Init(String licenseName,String licenseKey,int[] session) ;
    
	public int CMC7_Done(int session) ;
	
	public int CMC7_Read(int session,int dibHandle,boolean option) ;
	
	public int CMC7_ResultLineLength(int session,long line,int[] length) ;
		
	/**
	 * The caller allocates buffer and must size it for the whole line plus its terminator.
	 */
	public int CMC7_ResultLineChars(int session,int line,Memory buffer) ;
		
	public int CMC7_ResultLineConfidences(int session,int line,float[] confidences) ;
	
	public int CMC7_SetParameter(int session,int parameter,int value) ;
	
}
