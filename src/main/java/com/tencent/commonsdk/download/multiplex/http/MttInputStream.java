package com.tencent.commonsdk.download.multiplex.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream for http
 *
 */
public class MttInputStream {

	private InputStream mInputStream;
	private boolean     mStat;    
	/**
	 * Sum of positive read counts, kept only when mStat is true; it is an int, so it overflows
	 * past Integer.MAX_VALUE bytes.
	 */
	private int         mFlow;    
	
	/**
	 * 构造函数，默认统计数据量
	 * @param is 输入流
	 */
	public MttInputStream(InputStream is) {
		mInputStream = is;
		mStat = true;
		mFlow = 0;		
	}
	
	/**
	 * 构造函数
	 * @param is 输入流
	 * @param stat 是否统计数据量
	 */
	public MttInputStream(InputStream is, boolean stat) {
		mInputStream = is;
		mStat = stat;
		mFlow = 0;		
	}
	
	/**
	 * 获取底层输入流
	 * @return 底层输入流
	 */
	public InputStream getImpl() {
		return mInputStream;
	}
	
	/**
	 * 读取数据
	 * @param b 缓冲区
	 * @param offset 偏移量
	 * @param length 长度
	 * @return int 本次读取到的长度
	 * @throws IOException IO异常
	 */
	public int read(byte[] b, int offset, int length) throws IOException {
		int ret = mInputStream.read(b, offset, length);	
		// Only positive results are added, so end of stream (-1) and zero-length reads leave the
		// count unchanged.
		if (mStat && ret > 0)
			mFlow += ret;
		return ret;
	}	
	
	/**
	 * 获取已读取的数据量
	 * @return 已读取的数据量
	 */	
	public int getFlow() {
		return mFlow;
	}	
	
    /**
     * 关闭流
     * @throws IOException IO异常
     */
	public void close() throws IOException {
		mInputStream.close();		
	}

}
