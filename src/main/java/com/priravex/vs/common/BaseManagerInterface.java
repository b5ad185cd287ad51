package com.priravex.vs.common;

/**
 * - 用来取得管理器的接口.
 */
public interface BaseManagerInterface {
}
