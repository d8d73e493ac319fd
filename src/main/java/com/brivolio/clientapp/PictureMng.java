/*
 * Caches restaurant teaser images as PNG files in a private app directory. Each restaurant gets
 * its own SharedPreferences file, named by prefix plus id, that records the image's file name
 * under native_teaser. Saving writes the file, records it and fires RESTAURANT_THEME_IMAGE_LOADED;
 * the other two methods read that record.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivolio.clientapp.EventMng.EventMng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PictureMng {
	static final String	mRestPicsFile = "restaurans_pictures_file";
	static final String	mRestPicsDir = "RestPicDir";

	public static Boolean HasTeaserPicture(Context context, String restId)	{	
		Boolean ret = false;
		
		// For example, id "42" opens "restaurans_pictures_file42". Only the recorded name is
		// checked, not whether the file still exists.
		SharedPreferences restPrefs = context.getSharedPreferences(mRestPicsFile + restId, Context.MODE_PRIVATE);		
		if (restPrefs.contains("native_teaser"))
			ret = true;
		
		return ret;
	}

	public static Bitmap GetTeaserPicture(Context context, String restId)	{	
		
		SharedPreferences restPrefs = context.getSharedPreferences(mRestPicsFile + restId, Context.MODE_PRIVATE);
		
		if (restPrefs.contains("native_teaser"))
		{
			String teaserImgFile = restPrefs.getString("native_teaser", "");
			
			File dir = context.getDir(mRestPicsDir, Context.MODE_PRIVATE);
			try {
				File file = new File(dir, teaserImgFile);
			
				// Returns null when the stored file is missing.
				FileInputStream in = new FileInputStream(file);
				// decodeStream returns null when the file content cannot be decoded.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}	
	
	public static Boolean SaveTeaserPicture(Context context, String restId, Bitmap bitmap, String fileName)
	{
		Boolean ret = false;
		
		File dir = context.getDir(mRestPicsDir, Context.MODE_PRIVATE);
       	File file = new File(dir, fileName);
       	// An existing file counts as success without being rewritten, so it is still recorded and
       	// the event still fires.
       	if (file.exists())
       		ret = true;
       	else
       	{	
	        // The stream is closed even when the write fails
	        try (FileOutputStream fOut = new FileOutputStream(file)) {
	    		// compress returns false on failure; PNG is lossless, so the quality value of 100
	    		// has no effect.
	    		ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	        } 
	        catch (Exception e) {
	            e.printStackTrace();
	        }
       	}
       	
       	// The record and the event happen only on success; a failed write leaves any earlier
       	// record unchanged.
       	if (ret == true)
       	{
       		SharedPreferences restPrefs = context.getSharedPreferences(mRestPicsFile + restId, Context.MODE_PRIVATE);
       		restPrefs.edit().putString("native_teaser", fileName).commit();
       		
       		//fire event that picture is dowloaded
       		EventMng eventMng = EventMng.getInstance(context);
       		eventMng.FireEvent("RESTAURANT_THEME_IMAGE_LOADED");
       	}
       	
       	return ret;
	}
}
