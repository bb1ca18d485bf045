/*
 * Downloads a URL to a local file path on a background thread. download checks its inputs and
 * makes sure the target file exists, then starts DownloadThread, which streams the HTTP response
 * body into that file. The caller gets no result or completion signal.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import com.obdera.framework.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class FileDownloader {

	private String url;
	private String path;
	private File file;
	
	public FileDownloader(String url, String path) {
		this.url = url;
		this.path = path;
	}
	
	/**
	 * Returns without starting a thread when either the URL or the path is empty, or when the file
	 * cannot be created.
	 */
	public void download(){
		if(StringUtil.isEmpty(url) || StringUtil.isEmpty(path)){
			return;
		}
		
		file = new File(path);
		if(!file.exists()){
			 try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		DownloadThread thread = new DownloadThread();
		thread.start();
	}
	
	class DownloadThread extends Thread{

		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and socket-read timeouts are each 5 seconds.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			try{
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpGet);
				InputStream is = response.getEntity().getContent();
				if(is != null){
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int count = 0;
					// Copies in 1 KB chunks, overwriting the file that download created.
					while((count = is.read(buffer)) != -1){
						fos.write(buffer,0,count);
					}
					fos.flush();
					if(fos != null){
						fos.close();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs whether or not the copy succeeded and closes the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
