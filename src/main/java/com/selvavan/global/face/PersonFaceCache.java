/*
 * In-memory store of PersonFace lists keyed by cid, reached through a lazily created singleton.
 * One map holds the face library and the other holds the ignore list. Empty or null cids are
 * rejected: getters return null and setters do nothing.
 */
package com.selvavan.global.face;

import android.text.TextUtils;

import com.selvavan.global.modelBean.PersonFace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人脸数据缓存
 */
public class PersonFaceCache {

	private static PersonFaceCache instance;
	
	private static Map<String, List<PersonFace>> personMap;
	private static Map<String, List<PersonFace>> ignoreMap;
	
	private PersonFaceCache() {
		personMap = new HashMap<String, List<PersonFace>>();
		ignoreMap = new HashMap<String, List<PersonFace>>();
	}
	
	public static PersonFaceCache getInstance() {
		if (null == instance) {
			instance = new PersonFaceCache();
		}
		return instance;
	}
	
	/**
	 * 获取指定cid的忽略列表
	 */
	public List<PersonFace> getIgnoreFaceList(String cid) {
		if (TextUtils.isEmpty(cid)) {
			return null;
		}
		
		// Returns null for a cid that was never set.
		return ignoreMap.get(cid);
	}
	
	/**
	 * 获取指定cid的人脸库
	 */
	public List<PersonFace> getPersonFaceList(String cid) {
		if (TextUtils.isEmpty(cid)) {
			return null;
		}
		return personMap.get(cid);
	}
	
	/**
	 * 设置指定cid的忽略列表
	 */
	public void setIgnoreFaceList(String cid, List<PersonFace> list) {
		if (TextUtils.isEmpty(cid)) {
			return;
		}
		// Replaces any list already stored for cid. The list is kept by reference, and a null list
		// is stored as the value.
		ignoreMap.put(cid, list);
	}
	
	/**
	 * 设置指定cid的人脸库
	 */
	public void setPersonFaceList(String cid, List<PersonFace> list) {
		if (TextUtils.isEmpty(cid)) {
			return;
		}
		personMap.put(cid, list);
	}
}
