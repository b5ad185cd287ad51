package com.priravex.vs.widget.gifview;

/**   
 * @description 当gif出作的时候接口回调.  
 */
public interface GifAction {
	/**
	 * 当gif出作的时候接口回调. 
	 * 
	 * @param parseOk 解析结果状态.  
	 * @param frameIndex 当前解析到的帧索引值. 
	 */
	void parseOk(boolean parseOk, int frameIndex);
}
