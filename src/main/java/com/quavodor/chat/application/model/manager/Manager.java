/*
 * Base class that gives feature managers three services: network requests through a WebService,
 * file save and load of AppData through a SerializeAndDeserializePOJO, and an optional OrmLite
 * Dao. The constructor decides which are ready: the parser-and-listener one builds the WebService,
 * the Dao one stores the Dao, and the no-argument one sets neither, leaving initWebService to add
 * the WebService later. Request methods throw IllegalStateException while no WebService exists,
 * whereas the two setters skip silently. The JSON helpers let subclasses build request bodies
 * without handling JSONException.
 */
package com.quavodor.chat.application.model.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.database.FrameworkORMDatabaseHelper;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.parser.ApiParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Manager implements WebServiceRules,SerializeAndDeserializePOJORules{
    private WebService webService;
    private Dao dao;
    /**
     * Built for every instance, so file save and load work whichever constructor ran.
     */
    private SerializeAndDeserializePOJO serializeAndDeserializePOJO = new SerializeAndDeserializePOJO();

    public Manager(ApiParser apiParser,OnAPIResponseListener onAPIResponseListener) {
        this();
        webService = new WebService(apiParser,onAPIResponseListener);
    }

    public Manager() {
    }

    public Manager(Dao dao) {
        this();
        this.dao = dao;
    }

    /**
     * Every request method below checks the WebService first, so a manager made with the
     * no-argument or Dao constructor must call initWebService before any request.
     */
    @Override
    public void getData(String url, Map<String, String> params, String tag){
        if(webService == null){
            throw new IllegalStateException("Initialize webService first, using another constructor of manager");
        }
        webService.getData(url, params, tag);
    }

    @Override
    public void putData(String url, Map<String, String> headers, Map<String, String> params,
            String tag) {
        if(webService == null){
            throw new IllegalStateException("Initialize webService first, using another constructor of manager");
        }
        webService.putData(url, headers, params, tag);
    }

    @Override
    public void postData(String url, Map<String, String> headers, Map<String, String> params, String tag) {
        if(webService == null){
            throw new IllegalStateException("Initialize webService first, using another constructor of manager");
        }
        webService.postData(url, headers, params, tag);
    }

    @Override
    public void postJSONRequest(String url, Map<String, String> headers, JSONObject jsonObject,
            String tag) {
        if(webService == null){
            throw new IllegalStateException("Initialize webService first, using another constructor of manager");
        }
        webService.postJSONRequest(url, headers, jsonObject, tag);
    }

    @Override
    public void uploadFiles(String url, Map<String, String> header, Map<String, String> data, Map<String, File> contentCollection, String tag){
        if(webService == null){
            throw new IllegalStateException("Initialize webService first, using another constructor of manager");
        }
        webService.uploadFiles(url, header, data, contentCollection, tag);
    }

    @Override
    public void cancelRequestByTag(String tag){
        if(webService == null){
            throw new IllegalStateException("Initialize webService first, using another constructor of manager");
        }
        webService.cancelRequestByTag(tag);
    }


    @Override
    public AppData getDeSerializedBeanObject(Context context,
            String filePath) throws IOException {
        return serializeAndDeserializePOJO.getDeSerializedBeanObject(context, filePath);
    }

    @Override
    public void saveSerializedBeanObject(Context context, String filePath, AppData appData)
            throws IOException {
        serializeAndDeserializePOJO.saveSerializedBeanObject(context, filePath, appData);
    }

    @Override
    public boolean cleanSerializedFile(Context context,String filePath) {
        return serializeAndDeserializePOJO.cleanSerializedFile(context, filePath);
    }

    /**
     * Throws instead of returning null, so a subclass made without the Dao constructor fails at
     * first use.
     */
    public Dao getDao() {
        if (dao != null) {
            return dao;
        }
        throw new RuntimeException("Dao object is not initialized you must initialise it Using super(Dao dao);");
    }

    /**
     * Reaches the database helper through the application instance, independent of any Dao given
     * to the constructor.
     */
    public FrameworkORMDatabaseHelper getHelper() {
        return QuavodorApplication.getInstance().getHelper();
    }

    /**
     * Replaces any existing WebService, and settings made on the old one through
     * setShouldCacheTheResponse or setBypassSessionCheck are not copied to the new one.
     */
    public void initWebService(ApiParser apiParser,OnAPIResponseListener onAPIResponseListener){
        webService = new WebService(apiParser,onAPIResponseListener);
    }

    /**
     * With no WebService yet, the call does nothing and is not remembered, so call it after the
     * WebService exists.
     */
    public void setShouldCacheTheResponse(boolean shouldCacheTheResponse){
        if(webService != null){
            webService.setShouldCacheTheResponse(shouldCacheTheResponse);
        }
    }

    public void setBypassSessionCheck(boolean bypassSessionCheck){
        if(webService != null){
            webService.setBypassSessionCheck(bypassSessionCheck);
        }
    }

    /**
     * Each put helper catches JSONException, prints it and returns the same object, so calls can
     * chain; on failure the key keeps its earlier state. With org.json, a null value removes the
     * key instead of storing it.
     */
    protected JSONObject putStringInJSONObject(JSONObject jsonObject, String key, String value){
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject putIntInJSONObject(JSONObject jsonObject, String key, int value){
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject putLongInJSONObject(JSONObject jsonObject, String key, long value){
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * JSONObject rejects NaN and infinite doubles with JSONException, so such a value leaves the
     * key unset or at its old value.
     */
    protected JSONObject putDoubleInJSONObject(JSONObject jsonObject, String key, double value){
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject putBooleanInJSONObject(JSONObject jsonObject, String key, boolean value){
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject putObjectInJSONObject(JSONObject jsonObject, String key, Object value){
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
