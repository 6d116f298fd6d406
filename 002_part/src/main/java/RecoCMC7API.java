import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * JNA binding for the native recocmc7 library. Methods return CMC7_OK (0) or one of the negative
 * codes below.
 */
public interface RecoCMC7API extends Library {
    
   public static RecoCMC7API INSTANCE = createInstance();
   
   
   public static final int CMC7_OK                    = 0;
   public static final int CMC7_NOMEM                 = -1;
   public static final int CMC7_NORESOURCE            = -2;
   public static final int CMC7_INVALIDHANDLE         = -3;
   public static final int CMC7_INVALIDDIB            = -4;
   public static final int CMC7_INVALIDLINE           = -5;
   public static final int CMC7_INVALIDPARAMETER      = -6;
   public static final int CMC7_DIBRESOLUTIONTOOLOW            = -7;
   public static final int CMC7_DIBBITSPERPIXELUNSUPPORTED     = -8;
   public static final int CMC7_INTERNALEXCEPTION     = -9;
   /**
    * -10 and the CLASSIFIER and SILENTMODE parameters appear only here, not in CMC7Demo.
    */
   public static final int CMC7_NOLICENSE             = -10;
   
   public static final int CMC7PARAM_RECOGNIZESPACE	    = 1;
   public static final int CMC7PARAM_CLASSIFIER		    = 2;	
   public static final int CMC7PARAM_SYMBOLMAPPING	    = 3;
   public static final int CMC7PARAM_REMOVEDOUBLESPACE  = 4;
   public static final int CMC7PARAM_MINALLOWEDSEQUENCE = 5;
   public static final int CMC7PARAM_SKIPBLACKBORDER    = 6;
   public static final int CMC7PARAM_DESKEW             = 7;
   public static final int CMC7PARAM_MAXVERTICALGAP     = 8;
   public static final int CMC7PARAM_MAXSPECKLERADIUS   = 9;
   public static final int CMC7PARAM_SILENTMODE         = 20;
   
   /**
    * Loads "recocmc7" from the JNA search path when the interface is initialized, so the path must
    * be set before INSTANCE is first used.
    */
   public static RecoCMC7API createInstance() {
        Class c;
        try {
            c = Class.forName("RecoCMC7API");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return (RecoCMC7API) Native.loadLibrary("recocmc7", c);
    }

    //Initialize CMC7 session. You need to call this function before calling other CheckCMC7 functions.  
    int CMC7_Init(String userName, String password,int[] session);

    //Terminate CMC7 session
    int CMC7_Done(int session);

    //Read and recognize input picture.
    int CMC7_Read(int session, int dibHandle,boolean dibIsRgb);

    //Get the number of recognized lines.
    int CMC7_ResultLinesCount(int session, int imageHandle);

    //Get the length of requested recognized line
    int CMC7_ResultLineLength(int session, long lineIndex, int[] length);

    //Get recognize characters of specific line
    int CMC7_ResultLineChars(int session, int lineIndex,Memory buffer);
    
    //Get "confidence" of the recognition for each character.
    int CMC7_ResultLineConfidences(int session, int lineIndex, float[] confidences);

    //Get rects of all recognized characters of requested line
    int CMC7_ResultLineRects(int session, int lineIndex, Pointer rects);

    //Set an integer parameter value.
    int CMC7_SetParameter(int session, int parameter, int value);

    //Load input picture file
    int CMC7_LoadImage(int session, String fileName);

    //Unallocated the input picture
    void CMC7_FreeImage(int session, int imageHandle);

    //Creates a new CMC7 image
    int CMC7_CreateImage(int session, int width, int height); 
    
}
