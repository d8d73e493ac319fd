package com.brivolio.clientapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the selected language and its downloaded strings in one preferences file.
 */
public class ResourceMng {
	//singleton class that holds the language
	public final String mDataFileName = "resource_list_file_name";
	// Language packs are stored under this prefix and their code, apart from the selection's keys
	private final String mLanguageKeyPrefix = "language_";

	private Context mContext = null;
	
	private SharedPreferences mDataSharedPrefs = null;
	
	//the class instance
	private static ResourceMng mInstance;
	
	private String mSelectedLanguageCode = "";
	
	private Map<String, String> mSelectedLanguageMap;
    
	/**
	 * The constructor is public, so instances outside the singleton are possible and share the
	 * same preferences file.
	 */
	public ResourceMng (Context context) {
		mContext = context;

		mDataSharedPrefs = mContext.getSharedPreferences(mDataFileName, Context.MODE_PRIVATE);
	}
	
	public static ResourceMng getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ResourceMng(context);
		}
		
		return mInstance;
    }
	
	//value saved on select language
	public void SaveSelectedLanguage(String languageCode,
			String languageName, int languageId, String languageVersion,
			String languageUrl)
	{	mDataSharedPrefs.edit().putString("code", languageCode).commit();
		mDataSharedPrefs.edit().putString("name", languageName).commit();
		mDataSharedPrefs.edit().putInt("id", languageId).commit();
		mDataSharedPrefs.edit().putString("version", languageVersion).commit();
		mDataSharedPrefs.edit().putString("url", languageUrl).commit();
	}
	public String GetSelectedLanguageCode()
	{	return mDataSharedPrefs.getString("code", "NO_L");		}
	public String GetSelectedLanguageName()
	{	return mDataSharedPrefs.getString("name", "");		}
	public int GetSelectedLanguageId()
	{	return mDataSharedPrefs.getInt("id", 0);		}
	public String GetSelectedLanguageVersion()
	{	return mDataSharedPrefs.getString("version", "");		}
	public String GetSelectedLanguageUrl()
	{	return mDataSharedPrefs.getString("url", "");		}
	
	//value saved on download language resources
	//key is name, eg. 	MY_PROFILE
	//value is string, eg. Mein Profil

	public void SaveLanguage(String key, String value) {
		// Keys share the file with code, name, id, version and url, so they are prefixed to never
		// overwrite one of those (Indonesian's code is "id").
		mDataSharedPrefs.edit().putString(mLanguageKeyPrefix + key, value).commit();
		
		// Clears the cache so the next lookup decodes the stored JSON again.
		mSelectedLanguageMap = null;
	}
	
	private Map<String, String> GetSelectedLanguage() {
		String languageCode = GetSelectedLanguageCode();
		// The map is rebuilt when the cache is cleared or when the selected code changes.
		if (mSelectedLanguageMap == null || 
				!mSelectedLanguageCode.contentEquals(languageCode))
		{
			mSelectedLanguageCode = languageCode;
			mSelectedLanguageMap = this.decodeLanguageMap();
		}
		
		return mSelectedLanguageMap;
	}
	
	private Map<String, String> decodeLanguageMap() {
		
		// The language map is stored as JSON under its prefixed language code; when it is absent,
		// a null map makes lookups fall back to resources.
		String decodeData = mDataSharedPrefs.getString(mLanguageKeyPrefix + mSelectedLanguageCode, null);
		
		Map<String, String> lm = null; 
		if (decodeData != null) {
			Gson gson = new Gson(); 
			Type type = new TypeToken<Map<String, String>>() { }.getType();
			lm = gson.fromJson(decodeData, type);
		}
		
		return lm;
	}
	
	/**
	 * Returns the downloaded translation for keyName uppercased, else the resource string id.
	 */
	public String GetString(int id, String keyName) {
		String defaultString = mContext.getResources().getString(id);

		Map<String, String> languageMap = this.GetSelectedLanguage();
		if (languageMap != null) {
			String upperKeyName = keyName.toUpperCase(Locale.US);
			if (languageMap.containsKey(upperKeyName)) {
				defaultString = languageMap.get(upperKeyName);
			}
		}
		
		return defaultString;
	}
	
	public CharSequence GetText(int id, String keyName) {
		CharSequence defaultCs = mContext.getResources().getText(id);
		
		Map<String, String> languageMap = this.GetSelectedLanguage();
		// Uppercases with a fixed locale, like GetString, so keys containing "i" match under
		// locales such as Turkish too.
		if (languageMap != null && languageMap.containsKey(keyName.toUpperCase(Locale.US))) {
			defaultCs = languageMap.get(keyName.toUpperCase(Locale.US));
		}

		return defaultCs;
	}
}
