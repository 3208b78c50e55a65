// Stand-in for the engine's ResourceDecoder interface (declared only; nothing registers it).
package com.wiyun.engine.utils;

public interface ResourceDecoder {
	byte[] decode(byte[] data);
}
