/*
 * Declares two name-keyed lookups that an implementation must supply: class lists grouped per
 * adapter and one AdAdapter per ad.
 */
package com.valdarix.ad.manager;

import ads.adapter2.AdAdapter;

import java.util.HashMap;
import java.util.List;

public interface AdsClassLoaderManager {

	/**
	 * 适配器名字对应适配器
	 */
	public HashMap<String, List<Class<?>>> getAdapterClass();

	/**
	 * 广告名字对应实例
	 */
	public HashMap<String, AdAdapter> getManagerClass();
}
