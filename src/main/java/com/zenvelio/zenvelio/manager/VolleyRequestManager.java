/*
 * Funnels Volley work through one shared request queue, which getInstance builds together with the
 * singleton from the first context it receives. put tags each request, records the tag and queues
 * it, so remove cancels by tag and removeAll cancels every recorded tag. Image calls share one
 * static ImageLoader that is built lazily on that queue with a BitmapCache, so getInstance must
 * run before any image method.
 */
package com.zenvelio.zenvelio.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.LinkedList;

/**
 * Volley发送请求管理类
 */
public class VolleyRequestManager {
	private static VolleyRequestManager instance;
	/**
	 * Static and assigned only in getInstance, so it stays null until getInstance has run once.
	 */
	private static RequestQueue mQueue;
	/**
	 * Holds every tag given to put, in order and with duplicates, and removeAll cancels through
	 * this list.
	 */
	private LinkedList<String> mTagList = new LinkedList<String>();
	private static ImageLoader mImageLoader;
	private int mMaxWidth = 200;//图片默认最大宽度
	private int mMaxHeight = 200;//图片默认最大高度

	private VolleyRequestManager() {

	};

	public static VolleyRequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyRequestManager();
			// The queue is created only with the first instance, so later calls do not use their
			// context.
			mQueue = Volley.newRequestQueue(context);
		}
		return instance;
	}

	/**
	 * 将请求放入请求队列
	 * 
	 * @param tag
	 *            tag
	 * @param request
	 *            请求
	 */
	public void put(String tag, Request request) {
		mTagList.add(tag);
		// Setting the tag before queueing lets cancelAll(tag) in remove match this request.
		request.setTag(tag);
		mQueue.add(request);
	}

	/**
	 * 取消请求队列中的请求
	 * 
	 * @param tag
	 *            tag
	 */
	public void remove(String tag) {
		if (mQueue != null) {
			mQueue.cancelAll(tag);
		}
	}

	/**
	 * 取消当前所有存在的请求
	 */
	public void removeAll() {
		for (String tag : mTagList) {
			remove(tag);
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param url
	 *            图片地址
	 * @param iv
	 *            ImageView
	 * @param defaultPicId
	 *            默认图片
	 * @param errorPicId
	 *            错误显示图片
	 * @param maxWidth
	 *            允许图片渲染的最大宽度
	 * @param maxHeight
	 *            允许图片渲染的最大高度
	 */
	public void imageLoader(String url, ImageView iv, int defaultPicId,
			int errorPicId, int maxWidth, int maxHeight) {
		// Built on first use and shared with setNetworkImageView, so both paths read and fill the
		// same bitmap cache.
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		}
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(iv,
				defaultPicId, errorPicId);
		// ImageLoader scales the decoded bitmap to fit within maxWidth by maxHeight, and the
		// listener shows defaultPicId while loading and errorPicId on failure.
		mImageLoader.get(url, imageListener, maxWidth, maxHeight);
	}

	/**
	 * 显示图片
	 * 
	 * @param url
	 *            图片地址
	 * @param iv
	 *            ImageView
	 * @param defaultPicId
	 *            默认图片和错误显示图片
	 */
	public void imageLoader(String url, ImageView iv, int defaultPicId) {
		imageLoader(url, iv, defaultPicId, defaultPicId, mMaxWidth, mMaxHeight);
	}

	/**
	 * 设置对图片长宽的限制（如果实际图片小于此限制无影响）
	 * 
	 * @param mMaxWidth
	 * @param mMaxHeight
	 */
	public void setMaxWidthHeight(int mMaxWidth, int mMaxHeight) {
		this.mMaxWidth = mMaxWidth;
		this.mMaxHeight = mMaxHeight;
	}

	/**
	 * 显示网络图片
	 * 
	 * @param niv
	 *            NetworkImageView
	 * @param picUrl
	 *            图片地址
	 * @param defaultPicId
	 *            默认图片
	 * @param errorPicId
	 *            错误显示图片
	 */
	public void setNetworkImageView(NetworkImageView niv, String picUrl,
			int defaultPicId, int errorPicId) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		}
		niv.setDefaultImageResId(defaultPicId);
		niv.setErrorImageResId(errorPicId);
		niv.setImageUrl(picUrl, mImageLoader);
	}

	/**
	 * 显示网络图片
	 * 
	 * @param niv
	 *            NetworkImageView
	 * @param picUrl
	 *            图片地址
	 * @param defaultPicId
	 *            默认图片和错误显示图片
	 */
	public void setNetworkImageView(NetworkImageView niv, String picUrl,
			int defaultPicId) {
		setNetworkImageView(niv, picUrl, defaultPicId, defaultPicId);
	}

	/**
	 * 获取缓存图片的默认大小限制,单位为字节
	 * 
	 * @return 返回限制的大小
	 */
	public static int getDefaultCacheSize() {
		// Max heap in bytes, so a 268435456-byte (256 MiB) limit gives a 33554432-byte cache, one
		// eighth of it.
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		final int cacheSize = maxMemory / 8;
		return cacheSize;
	}

	/**
	 * Volley图片缓存机制
	 * 
	 */
	@SuppressLint("NewApi")
	public class BitmapCache extends LruCache<String, Bitmap> implements
			ImageLoader.ImageCache {
		public BitmapCache(int cacheSize) {
			super(cacheSize);
		}

		public BitmapCache() {
			this(getDefaultCacheSize());
		}

		/**
		 * 在这个方法中重写对缓存的大小测量
		 */
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Weighs entries in bytes so the limit matches getDefaultCacheSize; a 200 by 200
			// ARGB_8888 bitmap has 800 row bytes and weighs 800 x 200 = 160000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
