import com.sun.jna.Memory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.CodeSource;

public class CMC7Demo {

    /**
     * Session handle copied out of the init call's one-element array and passed to every later
     * library call.
     */
    public static int SessionInt;
 
    /**
     * Return codes of the library calls: zero means success and each negative value names a
     * failure.
     */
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
     * Identifiers for the parameter argument of the library's set-parameter call.
     */
    public static final int CMC7PARAM_RECOGNIZESPACE	   = 1;
    public static final int CMC7PARAM_SHAPEONLY		       = 2;	
    public static final int CMC7PARAM_SYMBOLMAPPING	       = 3;
    public static final int CMC7PARAM_REMOVEDOUBLESPACE    = 4;
    public static final int CMC7PARAM_MINALLOWEDSEQUENCE   = 5;
    public static final int CMC7PARAM_SKIPBLACKBORDER      = 6;
    public static final int CMC7PARAM_DESKEW               = 7;
    public static final int CMC7PARAM_MAXVERTICALGAP       = 8;
    public static final int CMC7PARAM_MAXSPECKLERADIUS     = 9;
   
    public static int[] Session;
    
    /**
     * Copies a classpath resource to "." plus its name, relative to the working directory, only
     * when no such file exists yet; an existing file is kept and a message is printed. Exceptions
     * are printed, and the result is true on every path.
     */
    private static boolean extractDLL (String fileToExtract) {
   
        try {
            //create a input stream
            InputStream in = CMC7Demo.class.getResourceAsStream( fileToExtract );
            //create a output stream
            File fileOut = new File( "." + fileToExtract );
            //file exists?
            if (!fileOut.exists()) {               
                //no
                DataOutputStream writer = new DataOutputStream( new FileOutputStream( fileOut ) );               
                //write target file
                long Char=0;
                // read yields each byte as 0 to 255 and -1 at the end of the stream, so each value
                // is written as one byte.
                while((Char = in.read()) != -1){
                    writer.write((int) Char);
                }
                writer.close();
            }else{
                System.out.println(fileToExtract + " --> exported");
            }
            in.close(); 
        }
        catch (Exception localException) {
            localException.printStackTrace();    
        }
        return true;
    }

    public static void main(String[] args) {

          CodeSource codeSource = CMC7Demo.class.getProtectionDomain().getCodeSource();     
          try{
              String libpath = System.getProperty("jna.library.path");
              File jarFile = new File(codeSource.getLocation().toURI().getPath());
              String jarDir = jarFile.getParentFile().getPath();             
              // Prepends the jar's folder so the native library beside the jar is found.
              if (libpath != null) jarDir = jarDir  + ";" + libpath; 
              // Must be set before RecoCMC7API.INSTANCE is first used, because the library is
              // loaded when that interface initializes.
              System.setProperty("jna.library.path", jarDir);
              libpath = System.getProperty("jna.library.path");
              
              System.out.println("jna library path --> " + libpath);
              System.out.println("jar         path --> " + jarDir); 
          }catch(Exception ex){
             
          }
         
          extractDLL("/recocmc7.dll");
          
          RecoCMC7API dlltest = RecoCMC7API.INSTANCE;
          Clpbrd dllClpbrd = Clpbrd.INSTANCE;
          
          // Prefilled with 0 to 255, then overwritten by the library for the recognized
          // characters.
          float[] Confidences = new float[256];
          int[] Session = new int[1];
          int[] LineLen = new int [1];
          Memory Buffer = new Memory(256*2);
          int i;
          int Errore;
          // 8 is the Windows clipboard format for a device-independent bitmap.
          int vbCFDIB = 8;
          int hwnd =0;
          float MinConf;
          
          for (i = 0; i < 256; i ++) { 
              
              Confidences[i] = i; 
            
          }
          
          // The session handle comes back through the one-element array.
          Errore = dlltest.CMC7_Init("demo","demo",Session);
          SessionInt = Session[0];
          dllClpbrd.OpenClipboard(hwnd);
          int DIBHandle = dllClpbrd.GetClipboardData(vbCFDIB);
          // A failed read prints its code and stops; later return codes are not checked.
          Errore = dlltest.CMC7_Read(SessionInt,DIBHandle,true);
          if (Errore != 0) {
              System.out.println(Errore);
              dllClpbrd.CloseClipboard();
              dlltest.CMC7_Done(SessionInt);
              return;
          }
          Errore = dlltest.CMC7_ResultLineLength(SessionInt,0,LineLen);
          Errore = dlltest.CMC7_ResultLineChars(SessionInt,0,Buffer);
          String RecognizeData = Buffer.getString(0); 
          System.out.println(Errore);
          
          Errore = dlltest.CMC7_ResultLineConfidences(SessionInt,0,Confidences);
          MinConf = 100;
          // Only the first LineLen entries are scanned, starting from 100; confidences 98.5, 87
          // and 99 give 87, and an empty line leaves 100.
          for (int k =0; k < LineLen[0]; k++){ 
              if (Confidences[k] < MinConf) {
                  MinConf = Confidences[k];
              }
          }
         
          System.out.println("Recognized data: " + RecognizeData + "\n" + "Min confidence: " + MinConf + "%");
          dllClpbrd.CloseClipboard();
          dlltest.CMC7_Done(SessionInt); 
    }
}
