/*
 * Caches downloaded bitmaps at two levels, keyed by image URL: an in-memory LruCache sized in KB,
 * and JPEG files in a directory on external storage when it is mounted, otherwise under the app
 * cache directory. get looks in memory first, then on disk, and copies a disk hit into memory; put
 * stores in memory at once and can queue a disk write on a two-thread pool. URLs become file names
 * through getCacheKey. The imagePaths list starts with the directory's file names and holds those
 * keys, so an image can be found by item id and an older file with the same id and type can be
 * deleted before a new one is written.
 */
package com.dalrator.sdk.tools.imagecache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.dalrator.sdk.tools.AyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageCache {
	private LruCache mMemoryCache; // 内存缓存
	private static String mSdRootPath = Environment
			.getExternalStorageDirectory().getPath(); // SD目录
	/**
	 * Static, but every constructor reassigns it from its own context, so the most recent
	 * instance's cache directory is used.
	 */
	private static String mDataRootPath = null; // 手机内存目录
	private static final String DISK_CACHE_PATH = "/dalrator/cachecom.dalrator.apps.dianmeishenghuo_/"; // 图片存放地址
	private ExecutorService writeThread; // 写图片线程
	String diskCachePath;
	private List imagePaths; // 缓存地址集合
	/**
	 * Set once by the constructor from whether the directory exists after mkdirs; while false,
	 * disk reads return null and disk writes do nothing.
	 */
	boolean diskCacheEnabled = false;
	long MAX_HEAD;

	/**
	 * The order matters: mDataRootPath must be set before getStorageDirectory reads it, and
	 * imagePaths must exist before initImagePaths fills it.
	 */
	public WebImageCache(Context context) { // 缺省缓存
		mDataRootPath = context.getApplicationContext().getCacheDir()
				.getAbsolutePath(); // 取得默认存储路径
		diskCachePath = getStorageDirectory(); // 取得完整地址

		imagePaths = new ArrayList(); // 图片缓存地址集合,持续保存，方便增减缓存
		File diskCacheDir = new File(diskCachePath);
		diskCacheDir.mkdirs();
		initImagePaths(diskCachePath); // 初始化缓存集合
		diskCacheEnabled = diskCacheDir.exists(); // 磁盘是否可用
		writeThread = getThreadPool(); // 并发写
		// maxMemory is in bytes, so /1024 gives KB and /8 takes an eighth; a 64 MB heap gives
		// 65536 / 8 = 8192 KB, matching the KB unit of sizeOf.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8; // 内存缓存，取八分之一内存

		this.mMemoryCache = new LruCache(cacheSize) { // 缓存初始化
			@Override
			protected int sizeOf(Object key, Object value) {
				// LruCache is raw-typed here, so this override casts and hands off to the typed
				// overload below.
				return sizeOf((String) key, (Bitmap) value);
			}

			@SuppressLint("NewApi")
			protected int sizeOf(String key, Bitmap bitmap) {
				// Reports size in KB, the same unit as cacheSize. getByteCount needs API 11, so
				// older levels multiply row bytes by height. A 100x100 ARGB_8888 bitmap is 40000
				// bytes, which gives 39.
				return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? bitmap
						.getRowBytes() * bitmap.getHeight() : bitmap
						.getByteCount()) / 1024; // 计算缓存大小,单位KB
			}
		};
	}

	/**
	 * 磁盘读取图片
	 * 
	 * @param imgURL
	 *            图片主键
	 * @return
	 */
	private Bitmap getBitmapFromDisk(String imgURL) {
		Bitmap bitmap = null;
		// Returns null when disk caching is off, the file is absent or readBitMap cannot decode
		// it.
		if (diskCacheEnabled) {
			String realPath = getFilePath(imgURL);
			File file = new File(realPath);
			if (file.exists()) {
				bitmap = readBitMap(realPath);
			}
		}
		return bitmap;
	}

	/**
	 * 获取并替换缓存主键中的任意字符
	 * 
	 * @param imgURL
	 * @return
	 */
	public static String getCacheKey(String imgURL) {
		if (imgURL == null) {
			throw new RuntimeException("Null url passed in");
		} else {
			return imgURL.replaceAll("[.:/,%?&=]", "+")// 替换特殊字符
					.replaceAll("[+]+", "+"); // 去除重复"+"号
		}
	}

	/**
	 * getCacheType:(根据cacheurl获取type). <br/>
	 * 
	 */
	private String getCacheTypeFromCacheUrl(String cacheUrl) {
		// Works on a cache key, not a URL: '+' is turned into '&' and the tenth field (index 9) is
		// taken; a key with fewer fields leaves the result as "".
		String type = "";
		String newUrl = cacheUrl.replace("+", "&");

		try {
			type = newUrl.split("&")[9];
		} catch (Exception e) {

		}

		AyLog.d("type测试", "cacheurl--cacheUrl-->" + cacheUrl);
		AyLog.d("type测试", "cacheurl--type-->" + type);
		return type;
	}

	/**
	 * 获取完整主键
	 * 
	 * @param imgURL
	 * @return
	 */
	private String getFilePath(String imgURL) {
		return diskCachePath + getCacheKey(imgURL);
	}

	/**
	 * 根据url返回图片id，url中无id时返回null，id无法解析为数字时返回0
	 * 
	 * @return
	 */
	private Long getItemIdFromUrl(String url) {
		// For "...?id=42&type=3&native=1" the text between "id=" and "&type=" is "42", giving 42.
		// A URL without "id=" (or a null one) gives null, and non-numeric text gives 0.
		Long id = null;
		String idStr = "";

		try {
			idStr = url.split("id=")[1].split("&type=")[0];
		} catch (Exception e) {
			return id;
		}

		id = 0l;
		try {
			id = Long.parseLong(idStr);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * 取存储目录
	 * 
	 * @return
	 */
	private String getStorageDirectory() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? mSdRootPath + DISK_CACHE_PATH
				: mDataRootPath + DISK_CACHE_PATH;
	}

	/**
	 * Takes the text between "&type=" and "&native=", or everything after "&type=" when there is
	 * no "&native=". Without "&type=" it returns null.
	 */
	private String getTypeFromUrl(String url) {
		String type = null;

		try {
			type = url.split("&type=")[1].split("&native=")[0];
		} catch (Exception e) {
		}

		return type;
	}

	/**
	 * Linear scan that returns the first cached name containing the id's decimal digits anywhere,
	 * or null if none does.
	 */
	private synchronized String getUrlWithItemId(Long itemId) {

		String url = null;
		for (int i = 0; i < imagePaths.size(); i++) {
			String str = (String) imagePaths.get(i);
			try {
				if (!str.contains("" + itemId))
					continue;

				url = str;
				break;
			} catch (Exception e) {
				break;
			}

		}

		return url;
	}

	// 取图片key
	private void initImagePaths(String path) {
		// listFiles returns null for a missing or unreadable directory, which leaves the list
		// empty. File names equal cache keys, because files are written under getCacheKey names.
		File cacheDir = new File(path);
		File[] imgFiles = cacheDir.listFiles();
		if (imgFiles == null)
			return;
		for (File file : imgFiles) {
			String fileName = file.getName();
			imagePaths.add(fileName);
			AyLog.d("initImagePathsMap", fileName);
		}
	}

	// 读取Bitmap
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inJustDecodeBounds = false;
		Bitmap img = null;
		// 获取资源图片
		try (InputStream is = new FileInputStream(path)) {
			img = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	// 保存图片地址
	private synchronized void saveImgPath(String imgURL) {
		Long id = getItemIdFromUrl(imgURL);
		if (id == null)
			return;
		if (id != 0 && !imagePaths.contains(getCacheKey(imgURL))) {
			imagePaths.add(getCacheKey(imgURL));
		}
	}

	/**
	 * 存入内存缓存缓存
	 * 
	 * @param key
	 *            缓存主键
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {

		// An existing entry under the same key is never replaced. The lookup also marks that entry
		// as recently used.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 清除磁盘缓存
	 */
	public void clear() {
		// Deletes only the files and keeps the directory. The memory cache and imagePaths are left
		// as they are.
		File cacheDir = new File(diskCachePath);
		if (cacheDir.exists() && cacheDir.isDirectory()) {
			File[] img_files = cacheDir.listFiles();

			for (File file : img_files) {
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 删除缓存文件
	 */
	public void deleteFile() {
		// Removes the files and then the directory itself. cacheBitmapToDisk recreates the
		// directory on its next write.
		File dir = new File(diskCachePath);
		if (!dir.exists()) {
			return;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
		dir.delete();
	}

	/**
	 * 获取缓存
	 * 
	 * @param imgURL
	 *            缓存主键
	 * @return
	 */
	public Bitmap get(String imgURL) {
		// saveImgPath runs first, so even a miss registers the key. A null URL passes saveImgPath
		// and then throws from getCacheKey. An OutOfMemoryError is printed and the bitmap found so
		// far (possibly null) is returned.
		Bitmap bitmap = null;
		try {
			saveImgPath(imgURL);

			String itemImgKey = getCacheKey(imgURL);
			bitmap = getBitmapFromMemCache(itemImgKey); // 取内存缓存
			if (bitmap == null) {
				bitmap = getBitmapFromDisk(imgURL); // 取磁盘缓存
				if (bitmap != null) {
					cacheBitmapToMemory(imgURL, bitmap); // 放入内存缓存
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 获取内存得缓存
	public Bitmap getBitmapFromMemCache(String key) {
		return (Bitmap) mMemoryCache.get(key);
	}

	/**
	 * 根据itemId获取图片
	 * 
	 * @param itemId
	 * @return
	 */
	public Bitmap getBitmapWithItemId(Long itemId) {
		// The name found in imagePaths is already a cache key, so it is used directly for memory.
		// getCacheKey leaves such a key unchanged, so getBitmapFromDisk finds the same file.
		Bitmap bitmap = null;

		try {
			String url = getUrlWithItemId(itemId);
			AyLog.d("链接测试", "url-->" + url);

			if (url != null) {
				bitmap = getBitmapFromMemCache(url);
				if (bitmap == null) {
					bitmap = getBitmapFromDisk(url);
					if (bitmap != null) {
						cacheBitmapToMemory(url, bitmap); // 放入内存缓存
					}
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 取线程池
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		// Lazily builds a pool of two threads, locking on the ExecutorService class object. The
		// constructor calls this, so writeThread is set before any write.
		if (writeThread == null) {
			synchronized (ExecutorService.class) {
				if (writeThread == null) {
					writeThread = Executors.newFixedThreadPool(2);
				}
			}
		}
		return writeThread;
	}

	// 内存中缓存。
	private void cacheBitmapToMemory(String imgURL, Bitmap bitmap) {
		String itemImgKey = getCacheKey(imgURL);
		addBitmapToMemoryCache(itemImgKey, bitmap); // 缓存到内存,，无延时影响

	}

	/**
	 * Does nothing unless the URL has a type and an id. It finds the first cached name holding the
	 * id, reads that name's type field, and deletes the file only when that type equals the new
	 * URL's type, also dropping the name from imagePaths.
	 */
	private synchronized void deleteOldImgCacheWithUrl(String url) {
		Long id = getItemIdFromUrl(url); // 从url中获取图片id
		String type = getTypeFromUrl(url);
		if (type == null)
			return;
		String urlWithId = "";
		String cacheType = "";
		if (id != null) {
			// 对比缓存中是否有相同id的图片
			urlWithId = getUrlWithItemId(id);
			if (urlWithId != null) {
				cacheType = getCacheTypeFromCacheUrl(urlWithId);
			}

			File cacheDir = new File(diskCachePath);
			if (cacheDir.exists() && cacheDir.isDirectory()) {
				File[] img_files = cacheDir.listFiles();
				if (img_files == null)
					return;

				for (File file : img_files) {
					if (file.exists() && file.isFile()
							&& file.getName().equals(urlWithId)
							&& type.equals(cacheType)) {
						file.delete(); // 删除旧图片
						imagePaths.remove(urlWithId);
						AyLog.d("WebImageCache", "删除旧图片 id = " + id);
					}
				}
			}
		}

	}

	// 写入缓存(写入文件)
	private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
		// Runs on the pool, so put returns before the file exists. put has already added this
		// URL's key to imagePaths, so the id scan in deleteOldImgCacheWithUrl returns whichever
		// matching name comes first.
		writeThread.execute(new Runnable() {
			public void run() {
				
				try {
					if (diskCacheEnabled) {
						String realPath = getFilePath(url);
						File imgFile = new File(realPath);
						// An existing file for this key is never overwritten.
						if (!imgFile.exists()) {// 已存在则不更新
							// 删除上一次同ID同type的缓存图片
							deleteOldImgCacheWithUrl(url);
							// 保证缓存目录可用
							File dirFile = new File(diskCachePath);
							if (!dirFile.exists()) {
								dirFile.delete();
								dirFile.mkdirs();
							}
							imgFile.createNewFile();
							// 保存图片
							FileOutputStream fos = new FileOutputStream(
									imgFile);
							// JPEG at quality 100. A null bitmap leaves an empty file behind.
							if (bitmap != null) {
								bitmap.compress(CompressFormat.JPEG, // 质量压缩
										100,
										fos);
								fos.flush();
							}
							fos.close();
						}
					}
				} catch (Exception e) {
					// A failed write is only logged, and only when the exception carries a
					// message.
					if (e.getMessage() != null)
						AyLog.d("WebImageCache", e.getMessage() + "");
				}
			}
		});

	}

	// 写入缓存
	public void put(String url, Bitmap bitmap, boolean cacheToDisk) {
		// The memory entry is stored synchronously. For disk, saveImgPath is called before the
		// write is queued.
		cacheBitmapToMemory(url, bitmap);
		if (cacheToDisk) {
			saveImgPath(url);
			cacheBitmapToDisk(url, bitmap);
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param url
	 */
	public void remove(String url) {
		// Deletes only the disk file. The memory entry and the imagePaths name stay.
		if (url == null) {
			return;
		}

		String key = getCacheKey(url);
		File imgFile = new File(diskCachePath, key);
		if (imgFile.exists() && imgFile.isFile()) {
			imgFile.delete();
		}
	}
}
