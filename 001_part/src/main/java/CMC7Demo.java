import com.sun.jna.Memory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.CodeSource;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class CMC7Demo {
    public static int SessionInt;
	
    public static final int CMC7_OK                     = 0;
    public static final int CMC7_NOMEM                  = -1;
    public static final int CMC7_NORESOURCE             = -2;
    public static final int CMC7_INVALIDHANDLE          = -3;
    public static final int CMC7_INVALIDDIB             = -4;
    public static final int CMC7_INVALIDLINE            = -5;
    public static final int CMC7_INVALIDPARAMETER       = -6;
    public static final int CMC7_DIBRESOLUTIONTOOLOW    = -7;
    public static final int CMC7_DIBBITSPERPIXELUNSUPPORTED = -8;
    public static final int CMC7_INTERNALEXCEPTION      = -9;    
	
    public static final int CMC7PARAM_RECOGNIZESPACE    = 1;
    public static final int CMC7PARAM_SHAPEONLY         = 2;
	public static final int CMC7PARAM_SYMBOLMAPPING     = 3;
    public static final int CMC7PARAM_REMOVEDOUBLESPACE = 4;
    public static final int CMC7PARAM_MINALLOWEDSEQUENCE= 5;
    public static final int CMC7PARAM_SKIPBLACKBORDER   = 6;
    public static final int CMC7PARAM_DESKEW            = 7;
    public static final int CMC7PARAM_MAXVERTICALGAP    = 8;
    public static final int CMC7PARAM_MAXSPECKLERADIUS  = 9;	
	
    public static int[] Session;
	
	/**
	 * Copies the recocmc7.dll resource to the working directory, printing and swallowing any
	 * exception.
	 */
	private static boolean extractDLL()
	{
		try{
			InputStream in = CMC7Demo.class.getResourceAsStream("/recocmc7.dll");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int oneChar;
			while((oneChar = in.read()) != -1)
				bytes.write(oneChar);
			in.close();
			byte[] dll = bytes.toByteArray();
			File fileOut = new File("./recocmc7.dll");
			// Writes the file only when it is missing or its bytes differ from the resource, so an
			// identical copy is left in place.
			if(!fileOut.exists() || !Arrays.equals(Files.readAllBytes(fileOut.toPath()), dll)){
				DataOutputStream writer = new DataOutputStream(new FileOutputStream(fileOut));
				writer.write(dll);
				writer.close();
			} else
				System.out.println("RECOCMC7.dll --> exported");
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		return true;
	}



    public static void main(String[] args){
		
		CodeSource codeSource = CMC7Demo.class.getProtectionDomain().getCodeSource();
		
		try {
			String libpath = System.getProperty("jna.library.path");
			// Going through the URI decodes escapes such as %20, so the parent is a real directory
			// path.
			File jarFile = new File((codeSource.getLocation().toURI()).getPath());
			String jarDir = jarFile.getParentFile().getPath(); 
			// Puts the jar's directory ahead of any existing path, joined with ";" as on Windows.
			if(libpath!=null) jarDir = jarDir + ";" + libpath;
			System.setProperty("jna.library.path",jarDir);
			libpath = System.getProperty("jna.library.path");
			System.out.println("jna library path --> " + libpath);
			System.out.println("jar         path --> " + jarDir);
		} catch (Exception e) {
		}
		
		extractDLL();
		
		RecoCMC7API dlltest = RecoCMC7API.INSTANCE;
		Clpbrd dllClpbrd = Clpbrd.INSTANCE;
		int DIBHandle;
		float []Confidences = new float[256];
		float MinConf;
		int[] Session = new int[1];
		int[] LineLen = new int[1];
		// 512 bytes of native memory that CMC7_ResultLineChars fills with the line as a
		// NUL-terminated string, read back by getString(0).
		Memory Buffer = new Memory(512);
		// Prefills all 256 slots with 0 to 255; only the first LineLen[0] values are read after
		// recognition.
		for(int i=0;i<256;i++) Confidences[i]=i;
		
		// clipboard format CF_DIB
		int vbCFDIB=8;
		String RecognizeData;
		int hwnd = 0;
		int Errore;
		// The native call writes the new session id into Session[0].
		Errore = dlltest.CMC7_Init("demo","demo",Session);
		SessionInt = Session[0] ;
		dllClpbrd.OpenClipboard(hwnd);
		DIBHandle = dllClpbrd.GetClipboardData(vbCFDIB);         
		// The DIB handle is read while the clipboard is still open, which is why CloseClipboard
		// comes only after all result calls.
		Errore=dlltest.CMC7_Read(SessionInt,DIBHandle,true);
		
		// Any nonzero status, for example CMC7_INVALIDDIB (-4), is shown as a bare number, and the
		// clipboard and session are released before returning.
		if(Errore!=0) {
			JOptionPane.showMessageDialog(null, "" + Errore);
			dllClpbrd.CloseClipboard();
			dlltest.CMC7_Done(SessionInt) ;
			return;
		}
		
		Errore=dlltest.CMC7_ResultLineLength(SessionInt,0,LineLen);
		Errore=dlltest.CMC7_ResultLineChars(SessionInt,0,Buffer);
	    RecognizeData = Buffer.getString(0);
	    System.out.println(Errore) ;
		Errore = dlltest.CMC7_ResultLineConfidences(SessionInt,0,Confidences);
		
		// With LineLen 3 and confidences 97, 88 and 95, MinConf drops from 100 to 88.
		MinConf=100;
		// Covers every position of the line; an empty line leaves MinConf at 100.
		for(int k=0;k<LineLen[0];k++) if(Confidences[k]<MinConf) MinConf=Confidences[k];
		
		JOptionPane.showMessageDialog(
		    null, 
				"Recognized data: "+RecognizeData+"\n"+"Min confidence: "+MinConf+"%");		
		
		dllClpbrd.CloseClipboard();
		dlltest.CMC7_Done(SessionInt) ;
    }
	
}
