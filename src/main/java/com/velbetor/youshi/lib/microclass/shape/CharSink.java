package com.velbetor.youshi.lib.microclass.shape;

/**
 * 接收字符数据
 */
public interface CharSink {
	/**
	 * Receives len characters of cbuf starting at off.
	 */
	public void write(char[] cbuf, int off, int len);
}
