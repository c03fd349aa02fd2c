/*
 * Static conversion helpers: bytes to and from hex text, ints to and from big-endian (HL) and
 * little-endian (LH) byte arrays, a bitmap to a JPEG file, a per-install ID kept in a file, and
 * DES-CBC string encryption wrapped in Base64. The methods hold no state; both cipher methods
 * build the key and IV from the same constant arrays, so PuStringDecrypt reverses PuStringEncrypt.
 */
package com.dalrolor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ZConvertHelper {
	//字节数组转16进制字符串
	public static String PuBytesToHex(byte[] bData){
		String	m_TmpStr0="";
		for(int i = 0; i < bData.length; i++){
			// Each byte becomes two lowercase digits after a space, so {0x0A, -1} gives " 0a ff";
			// the 0xFF mask stops -1 from turning into ffffffff.
			String sTmp = Integer.toHexString(0xFF & bData[i]);
			if(sTmp.length()==1)sTmp="0" + sTmp;
			m_TmpStr0 += " " + sTmp; 
		}
		return m_TmpStr0;
	}
	/**
	 * Expects unseparated digit pairs, so "0aff" gives {10, -1}; a trailing odd character is
	 * ignored and a non-hex pair throws NumberFormatException.
	 */
	public static byte[] PuHexToBytes(String hex){
		//获得字节数
		int l = hex.length()/2;
		byte[] result = new byte[l];
		for (int i = 0; i < l; i++) 
		{
			//获得字符串的每两位
			String tmp = (hex.substring(i*2, i*2+2));
			//按16进制解析
			result[i]= (byte)Integer.parseInt(tmp,16);
		}
		return result;	
	}
	/**
	 * Writes into dest and returns it; a count of 2 or less stores only the top two bytes, e.g.
	 * 0x12345678 puts 0x12, 0x34 at start.
	 */
	public static byte[] PuIntToBytesHL(int i,byte[] dest,int start,int count){
		dest[0+start] = (byte)((i >> 24)&0xFF);  
		dest[1+start] = (byte)((i >> 16)&0xFF);  
		if(count > 2){
			dest[2+start] = (byte)((i >> 8)&0xFF);  
			dest[3+start] = (byte)(i &0xFF); 
		}
		return dest;
	}
	/**
	 * A count of 2 or less stores only the low two bytes, low first, so 0x12345678 puts 0x78, 0x56
	 * at start.
	 */
	public static byte[] PuIntToBytesLH(int i,byte[] dest,int start,int count){
		if(count > 2){
			dest[3+start] = (byte)((i >> 24)&0xFF); 
			dest[2+start] = (byte)((i >> 16)&0xFF);  
		}
		dest[1+start] = (byte)((i >> 8)&0xFF);  
		dest[0+start] = (byte)(i&0xFF); 
		return dest;
	}
	/**
	 * Four bytes, lowest first: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
	 */
	public static int PuBytesToIntLH(byte[] src,int potion)
    {
        int value; 
        value = (int) ((( src[0+potion] & 0xFF)) 
        			| ((src[1+potion] & 0xFF)<<8) |
        			((src[2+potion] & 0xFF)<<16)| 
        			((src[3+potion] & 0xFF)<<24));
        return value;
    }
	/**
	 * A count of 2 or less reads an unsigned 16-bit value, 0 to 65535.
	 */
	public static int PuBytesToIntLH(byte[] src,int potion,int count){
		int value; 
		if(count  > 2){
		value = (int) ((( src[0+potion] & 0xFF)) 
					| ((src[1+potion] & 0xFF)<<8) |
					((src[2+potion] & 0xFF)<<16)| 
					((src[3+potion] & 0xFF)<<24));
		}else{
			value=(int)(src[0+potion]&0xFF)|((src[1+potion]&0xFF)<<8);
		}
    	return value;
	}

	public static int PuBytesToIntHL(byte[] src,int potion){
		int value; 
		value = (int) ((( src[0+potion] & 0xFF)<<24) 
				| ((src[1+potion] & 0xFF)<<16) |
				((src[2+potion] & 0xFF)<<8)| 
				(src[3+potion] & 0xFF));
		return value;
	}
	public static int PuBytesToIntHL(byte[] src,int potion,int count){
		int value; 
		if(count  > 2){
			value = (int) ((( src[0+potion] & 0xFF)<<24) 
					| ((src[1+potion] & 0xFF)<<16) |
					((src[2+potion] & 0xFF)<<8)| 
					(src[3+potion] & 0xFF));
		}else{
			// Places the two bytes in the top half, mirroring the two-byte PuIntToBytesHL, so
			// {0x12, 0x34} gives 0x12340000.
			value=(int)((src[0+potion]&0xFF)<<24)|((src[1+potion]&0xFF)<<16);
		}
		return value;
	}
	public static byte[] PuIntToBytesHL(int i){
		byte[] abyte0 = new byte[4];
		abyte0[0] = (byte) ((i >> 24) & 0xFF);
		abyte0[1] = (byte) ((i >> 16) & 0xFF);
		abyte0[2] = (byte) ((i >> 8) & 0xFF);
		abyte0[3] = (byte) (i & 0xFF);
		return abyte0;
	}
	public static byte[] PuIntToBytesLH(int i){
		byte[] abyte0 = new byte[4];
		abyte0[3] = (byte) ((i >> 24) & 0xFF);
		abyte0[2] = (byte) ((i >> 16) & 0xFF);
		abyte0[1] = (byte) ((i >> 8) & 0xFF);
		abyte0[0] = (byte) (i & 0xFF);
		return abyte0;
	}
    public static void PuSaveBitmap(Bitmap bitmap,String filename){
        String path =Environment.getExternalStorageDirectory().getPath();
        // Builds <external storage>/QhTest/Pic_<filename>.jpg; an existing file is replaced,
        // missing folders are made, and failures are only printed.
        String filepath = String.format("%1s/%2s/Pic_%3s.jpg",path,"QhTest",filename);
 		File x= new File(filepath);
 		if(x.exists())
            x.delete();
 		x.getParentFile().mkdirs();
 		try {
 			FileOutputStream ostream=new FileOutputStream(x);
 			bitmap.compress(Bitmap.CompressFormat.JPEG,100,ostream);
 			ostream.flush();
			ostream.close();
 		} catch (FileNotFoundException e) {
 			e.printStackTrace();
		} catch (IOException e) {
 			e.printStackTrace();
		}
    }
	 /**
	  * The first call writes a random UUID to the named file in app-private storage, and later
	  * calls read that text back, so the ID lasts until the file or the app data is removed. Any
	  * exception yields the string "Null".
	  */
	 public static String PuGetAppInstallId(Context context, String appendCodeFileName)
	  {
	    String installId = null;
	    File localFile = new File(context.getFilesDir(), appendCodeFileName);
	    try
	    {
	      if (localFile.exists())
	      {
	    	  RandomAccessFile localRandomAccessFile = new RandomAccessFile(localFile, "r");
	    	  byte[] arrayOfByte = new byte[(int)localRandomAccessFile.length()];
	    	  localRandomAccessFile.readFully(arrayOfByte);
	    	  localRandomAccessFile.close();
	    	  installId = new String(arrayOfByte);
	      }
	      else
	      {
	    	  FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
	          installId = UUID.randomUUID().toString();
	          localFileOutputStream.write(installId.getBytes());
	          localFileOutputStream.close();
	      }
	    }
	    catch (Exception localException)
	    {
	      installId = "Null";
	    }

	    return installId;
	  }
	    public static final String	DES_KEY_STRING	= "YOUR_DES_KEY";
	    private static final byte Iv64[] = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
	    private static final byte byKey64[] =  {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
	    /**
	     * Encrypts the UTF-8 bytes with PKCS5 padding to a multiple of 8, e.g. 5 bytes become 8
	     * and 8 bytes become 16, then Base64-encodes them with Android's DEFAULT flags.
	     */
	    public static String PuStringEncrypt(String DataStr) throws Exception{
		    Cipher cipher;
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			DESKeySpec objDesKeySpec = new DESKeySpec(byKey64);
		    SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		    SecretKey objKey = skf.generateSecret(objDesKeySpec);
		    IvParameterSpec iv = new IvParameterSpec(Iv64);
		    cipher.init(Cipher.ENCRYPT_MODE, objKey, iv);
		   	byte[] plainTextUtf8 = DataStr.getBytes("UTF-8");
		   	byte[] enCodeFormat = cipher.doFinal(plainTextUtf8);  
		    return encodeBase64(enCodeFormat);
	    }
	    /**
	     * Decodes the Base64, then decrypts with the same key and IV; damaged input usually fails
	     * the padding check and throws from doFinal.
	     */
	    public static String PuStringDecrypt(String DataStr) throws Exception{  
			byte[] deCodeFormat = decodeBase64(DataStr);
		    Cipher cipher;
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			DESKeySpec objDesKeySpec = new DESKeySpec(byKey64);
		    SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		    SecretKey objKey = skf.generateSecret(objDesKeySpec);
		    IvParameterSpec iv = new IvParameterSpec(Iv64 );
		    cipher.init(Cipher.DECRYPT_MODE, objKey, iv);  
		    byte[] plainTextUtf8 = cipher.doFinal(deCodeFormat);  
		    String enDataStr = new String(plainTextUtf8);
		 	return enDataStr; 
	    }
	    public static String encodeBase64(byte[] input){
	        return Base64.encodeToString(input, Base64.DEFAULT);
	    }
	    public static byte[] decodeBase64(String input){
	        return Base64.decode(input,Base64.DEFAULT);
	    }
}
