/*
 * Uploads one file as a multipart/form-data POST through Volley. fileUpload logs the file size and
 * then builds a StringRequest whose content type and body share one boundary string. The body
 * holds a request_flag field and the file part, which readFile loads fully into memory. The
 * request goes to HttpUtil.request under this class's tag, and both listeners only log the result.
 */
package com.zenvelio.zenvelio.manager;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.utils.FileSizeUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley文件上传工具类
 * 
 */
public class VolleyUpload {
	private static final String tag = VolleyUpload.class.getSimpleName();
	private static final String BOUNDARY = "----VolleyUploadBoundary";

	/**
	 * 文件上传
	 * 
	 * @param url
	 *            请求链接
	 * @param file
	 */
	public static void fileUpload(String url, final File file) {
		Log.e(tag, "开始文件上传");
		printFileSize(file);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag, "文件上传成功:" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(tag, "文件上传失败:" + error.getMessage());
					}
				}) {
			@Override
			public String getBodyContentType() {
				// This must name the same BOUNDARY that getBody writes, or the server cannot split
				// the parts.
				return "multipart/form-data; boundary=" + BOUNDARY;
			}

			// multipart正文:request_flag=save 和文件 person_image
			@Override
			public byte[] getBody() throws AuthFailureError {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					// Each part opens with --BOUNDARY and CRLF, then its headers and a blank line,
					// and the file part's headers end here so its raw bytes follow directly.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"request_flag\"\r\n\r\nsave\r\n--"
							+ BOUNDARY + "\r\nContent-Disposition: form-data; name=\"person_image\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(readFile(file));
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				} catch (IOException e) {
					// getBody may only throw AuthFailureError, so a read failure is wrapped in one
					// with its cause kept.
					throw new AuthFailureError("读取文件失败", e);
				}
				return out.toByteArray();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map;
				// While logged in, this map replaces the default headers instead of adding to
				// them. It sends the session cookie.
				if (App.isLogining) {
					map = new HashMap<String, String>();
					map.put("Cookie", "PHPSESSID=" + App.getSessionId());
				} else {
					map = super.getHeaders();
				}
				return map;
			};
		};
		HttpUtil.request(tag, request);
	}

	private static byte[] readFile(File file) throws IOException {
		// The buffer size comes from file.length() cast to int, and readFully either fills it or
		// throws EOFException if the file ends early.
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
		}
		return data;
	}

	private static void printFileSize(File file) {
		// The size is only logged, so any exception here is printed and fileUpload goes on with
		// the upload.
		try {
			long fileSize = FileSizeUtil.getFileSize(file);
			double size = FileSizeUtil.FormetFileSize(fileSize, 2);
			Lu.e(tag, "待上传文件大小:" + size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
