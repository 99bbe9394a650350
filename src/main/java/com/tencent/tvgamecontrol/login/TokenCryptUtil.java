package com.tencent.tvgamecontrol.login;

import java.util.ArrayList;

class TokenCryptUtil {
	
	// XOR each hex byte pair of s with the hex byte pairs of k, cycling through k
	public static ArrayList<Integer> xorHexPairs(String s, String k) {
		
		int k_len = k.length()/2;
		int k_cur = 0;
		ArrayList<Integer> xoredList = new ArrayList<Integer>();
		int s_len = s.length();
		
		for(int loop=0; loop < s_len/2; loop ++) {
			
			int s_tmp = 0;
			String s_c = s.substring(loop*2, loop*2+2);
			s_tmp = Integer.parseInt(s_c, 16);
			
			int k_tmp = 0;
			k_tmp = Integer.parseInt(k.substring(k_cur * 2, k_cur * 2 + 2), 16);
			
			int s_k_xored = 0;
			s_k_xored =  s_tmp ^ k_tmp;
			
			xoredList.add(s_k_xored);
			
			k_cur ++;
			k_cur %= k_len;
			
		}
		
		return xoredList;
		
	}
	
	// key chars are turned into a hex string, then XORed against the hex-encoded secret
	public static String decode(String secret, String key) {
		
		StringBuffer sBuf = new StringBuffer();
		
		for(int loop=0; loop < key.length(); loop++) {
			
			String cHex = Integer.toHexString(key.charAt(loop)).toUpperCase();
			sBuf.append(cHex);
		}
	
		ArrayList<Integer> xoredList = xorHexPairs(secret, sBuf.toString());
		
		sBuf.setLength(0);
		int list_len = xoredList.size();
		
		for(int loop=0; loop < list_len; loop ++) {
			
			sBuf.append((char)(int)xoredList.get(loop));		
		}
			
		return sBuf.toString();
	}
}
