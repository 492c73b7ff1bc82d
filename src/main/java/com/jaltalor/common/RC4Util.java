/*
 * Implements the RC4 stream cipher. initKey builds the 256-byte state from the password with the
 * key schedule, and RC4Base runs the keystream generator, XOR-ing it with each input byte. XOR
 * with the same keystream undoes itself, so RC4Base serves both directions. encryRC4String encodes
 * its result as Base64, and decryRC4 decodes Base64 before running it. A null input or password
 * gives null, and a null or empty charset falls back to the platform default. Two hex helpers
 * convert between byte arrays and lowercase hex text.
 */
package com.jaltalor.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 加密算法的实现
 */
public class RC4Util
{
    public static String KEY1 = "YOUR_RC4_KEY";

    /**
     * 对plainToEncryString进行加密
     *
     * @param plainToEncryString 被加密字符串
     * @param passWord           密码
     * @param charset            编码
     * @throws UnsupportedEncodingException 编码异常
     */
    public static String encryRC4String(String plainToEncryString, String passWord, String charset) throws UnsupportedEncodingException
    {
        String encryedString = null;
        if (plainToEncryString != null && passWord != null)
        {
            byte[] byteStr = encryRC4Byte(plainToEncryString, passWord, charset);
            // Base64.DEFAULT wraps long output with line breaks. decryRC4 decodes with the same
            // flag.
            encryedString = Base64.encodeToString(byteStr, Base64.DEFAULT);
        }
        return encryedString;
    }

    public static byte[] encryRC4Byte(String plainToEncryString, String passWord, String charset) throws UnsupportedEncodingException
    {
        byte[] encryedByte = null;
        if (plainToEncryString != null && passWord != null)
        {
            if (charset == null || charset.isEmpty())
            {
                encryedByte = RC4Base(plainToEncryString.getBytes(), passWord);
            } else
            {
                encryedByte = RC4Base(plainToEncryString.getBytes(charset), passWord);
            }
        }
        return encryedByte;
    }

    /**
     * 对encryedString进行解密
     *
     * @param encryedString 加密后的字符串
     * @param passWord      密码
     * @param charset       编码
     * @throws UnsupportedEncodingException 编码异常
     */
    public static String decryRC4(String encryedString, String passWord, String charset) throws UnsupportedEncodingException
    {
        String plainString = null;
        if (encryedString != null && passWord != null)
        {
            byte[] bt = Base64.decode(encryedString, Base64.DEFAULT);
            if (charset == null || charset.isEmpty())
            {
                plainString = new String(RC4Base(bt, passWord));
            } else
            {
                plainString = new String(RC4Base(bt, passWord), charset);
            }
        }
        return plainString;
    }

    /**
     * @param aInput 输入的字节数组
     * @param aKey   此处即为密码
     */
    private static byte[] RC4Base(byte[] aInput, String aKey)
    {
        // i and j are the two RC4 state indices. The state is rebuilt from the key on every call,
        // so each message starts from the beginning of the keystream.
        int i = 0;
        int j = 0;
        byte[] result = new byte[aInput.length];
        byte[] sBoxArray = initKey(aKey);// 需要使用keyByte为密钥来初始化sBox
        byte key = 0;
        for (int index = 0; index < aInput.length; index++)
        {
            // & 0xff keeps indices within 0–255 and reads signed bytes as unsigned values; for
            // example, byte -1 becomes 255.
            i = (++i) & 0xff;
            j = ((sBoxArray[i] & 0xff) + j) & 0xff;
            key = sBoxArray[i];
            sBoxArray[i] = sBoxArray[j];
            sBoxArray[j] = key;
            // The keystream byte is the state entry at the sum of the two swapped entries, modulo
            // 256.
            int t = ((sBoxArray[i] & 0xff) + (sBoxArray[j] & 0xff)) & 0xff;
            byte k = sBoxArray[t];
            result[index] = (byte) (aInput[index] ^ k);
        }
        return result;
    }

    /**
     * @param aKey 密码明文
     */
    private static byte[] initKey(String aKey)
    {
        // getBytes() uses the platform default charset, so the same password yields the same key
        // only where that default matches.
        byte[] keyByteArray = aKey.getBytes();
        byte[] sBoxArray = new byte[256];
        for (int i = 0; i < 256; i++)
        {
            sBoxArray[i] = (byte) i;
        }
        if (keyByteArray.length == 0)
        {
            return null;
        }
        int j = 0;
        for (int i = 0; i < 256; i++)
        {
            // The key repeats across the 256 steps. A 5-byte key is read at positions 0, 1, 2, 3,
            // 4, 0, 1 and so on.
            j = ((j + (sBoxArray[i] & 0xff)) + (keyByteArray[i % keyByteArray.length] & 0xff)) & 0xff; //0~255
            byte k = sBoxArray[i];
            sBoxArray[i] = sBoxArray[j];
            sBoxArray[j] = k;
        }
        return sBoxArray;
    }

    /**
     * Emits two lowercase hex digits per byte. Byte -1 becomes 255 and then "ff", and byte 10
     * becomes "0a" thanks to the padding zero.
     */
    public static String bytesToHex(byte[] bytes)
    {
        StringBuffer hexStr = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++)
        {
            digital = bytes[i];

            if (digital < 0)
            {
                digital += 256;
            }
            if (digital < 16)
            {
                hexStr.append("0");
            }
            hexStr.append(Integer.toHexString(digital));
        }
        return hexStr.toString();
    }

    /**
     * An odd-length string gets a leading zero, so "abc" is read as "0abc" and yields {0x0a,
     * 0xbc}. Non-hex characters make parseInt throw NumberFormatException.
     */
    public static byte[] hexToByte(String toBytesStr)
    {
        byte[] returnBytes;
        if (toBytesStr.length() % 2 == 1)
        {
            returnBytes = new byte[(toBytesStr.length() + 1) / 2];
            toBytesStr = "0" + toBytesStr;
        } else
        {
            returnBytes = new byte[(toBytesStr.length()) / 2];
        }
        for (int i = 0, index = 0; i < toBytesStr.length(); i += 2, index++)
        {
            returnBytes[index] = (byte) Integer.parseInt(toBytesStr.substring(i, i + 2), 16);
        }
        return returnBytes;
    }

}
